/*
 * Declares a class that has no fields and no methods.
 */
package com.prilanor.engine;

public class BoundingSphere {
}
