/*
 * Three outcomes of testing against a Plane: one side, the other, or crossing it.
 */
package com.prilanor.engine;

public enum PlaneIntersectionType {
	Front, Back, Intersecting
}
