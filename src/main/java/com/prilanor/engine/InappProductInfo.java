/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.prilanor.engine;

public class InappProductInfo {
}
