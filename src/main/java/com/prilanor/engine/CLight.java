package com.prilanor.engine;

/**
 * Light values in the form the renderer's setLightColor, setLightPos and setAttenuation take them.
 * attenuation holds the constant, linear and quadratic factors.
 */
public class CLight {
	public float[] color;
	public float[] position = { 0, 0, 0, 1 };
	public float[] attenuation = { 1, 0, 0 };

	public CLight(Color color) {
		this.color = new float[] { color.r, color.g, color.b, color.a };
	}

	public void setPosition(Vector3 pos) {
		position[0] = pos.X;
		position[1] = pos.Y;
		position[2] = pos.Z;
	}

	public void setLightAttenuationToLinear(float factor) {
		setAttenuation(1, factor, 0);
	}

	public void setLightAttenuationToSquare(float factor) {
		setAttenuation(1, 0, factor);
	}

	public void setLightAttenuationToInfinite() {
		setAttenuation(1, 0, 0);
	}

	void setAttenuation(float constant, float linear, float quadratic) {
		attenuation[0] = constant;
		attenuation[1] = linear;
		attenuation[2] = quadratic;
	}

	public void disable() {
		if (GameActivity.Renderer != null)
			GameActivity.Renderer.disableLight(this);
	}
}
