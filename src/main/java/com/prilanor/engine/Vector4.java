/*
 * Four public float components with no behaviour; a new instance starts at all zeros.
 */
package com.prilanor.engine;

public class Vector4 {
	public float X;
	public float Y;
	public float Z;
	public float W;
}
