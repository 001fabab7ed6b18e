/*
 * Four colour terms and a specular exponent; the constructor keeps the given Color objects
 * themselves, so later changes to them show here.
 */
package com.prilanor.engine;

public class CMaterial {
	public Color ambient;
	public Color diffuse;
	public Color emission;
	public Color specular;
	public float specularPower;

	public CMaterial(Color ambient, Color diffuse, Color emission, Color specular, float specularPower) {
		this.ambient = ambient;
		this.diffuse = diffuse;
		this.emission = emission;
		this.specular = specular;
		this.specularPower = specularPower;
	}
}
