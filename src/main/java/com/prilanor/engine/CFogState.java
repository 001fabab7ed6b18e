/*
 * Declares no fields or methods, so an instance carries no state.
 */
package com.prilanor.engine;

public class CFogState {
}
