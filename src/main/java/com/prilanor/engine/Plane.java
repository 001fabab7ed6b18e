package com.prilanor.engine;

/**
 * The plane Normal·x + D = 0; the normal is kept as given.
 */
public class Plane {
	public Vector3 Normal;
	public float D;

	public Plane(float nx, float ny, float nz, float d) {
		Normal = new Vector3(nx, ny, nz);
		D = d;
	}
}
