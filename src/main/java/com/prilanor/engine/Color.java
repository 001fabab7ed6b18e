/*
 * Mutable RGBA color with float channels, plus helpers that shift all channels by one amount or
 * take a per-channel minimum or maximum from another color.
 */
package com.prilanor.engine;

public class Color {

	/**
	 * Shared instances with public mutable fields, so changing a channel here changes it for every
	 * user.
	 */
	public static final Color White = new Color(1, 1, 1, 1);
	public static final Color Black = new Color(0, 0, 0, 1);
	public float a;
	public float r;
	public float g;
	public float b;

	public void setColor(float newR, float newG, float newB, float newA) {
		this.r = newR;
		this.g = newG;
		this.b = newB;
		this.a = newA;
	}

	public Color(float newR, float newG, float newB, float newA) {

		this.r = newR;
		this.g = newG;
		this.b = newB;
		this.a = newA;
	}

	/**
	 * The no-argument color is transparent black, with all four channels at 0.
	 */
	public Color() {

		this.a = 0f;
		this.r = 0f;
		this.g = 0f;
		this.b = 0f;
	}

	public Color(Color clone) {// TODO test, might be faster than staying with
								// simple variables
		this.a = clone.a;
		this.r = clone.r;
		this.g = clone.g;
		this.b = clone.b;
	}

	/**
	 * Adds the same amount to alpha and all three color channels, each clamped to 0..1; r 0.8 plus
	 * 0.5 gives 1, and a 0.2 minus 0.5 gives 0.
	 */
	public void addAlpha(float addAlpha) {
		this.a = MathHelper.Clamp(this.a + addAlpha, 0, 1);
		this.r = MathHelper.Clamp(this.r + addAlpha, 0, 1);
		this.g = MathHelper.Clamp(this.g + addAlpha, 0, 1);
		this.b = MathHelper.Clamp(this.b + addAlpha, 0, 1);
	}

	public void copyColorFrom(Color orgColor) {
		this.a = orgColor.a;
		this.r = orgColor.r;
		this.g = orgColor.g;
		this.b = orgColor.b;
	}

	/**
	 * Each channel keeps the smaller of the two values: this r 0.7 and other r 0.4 leaves 0.4.
	 */
	public void copyColorIfLighter(Color orgColor) {
		if (this.a > orgColor.a) {
			this.a = orgColor.a;
		}

		if (this.r > orgColor.r) {
			this.r = orgColor.r;
		}

		if (this.g > orgColor.g) {
			this.g = orgColor.g;
		}

		if (this.b > orgColor.b) {
			this.b = orgColor.b;
		}
	}

	/**
	 * Each channel keeps the larger of the two values: this g 0.2 and other g 0.6 gives 0.6.
	 */
	public void copyColorIfDarker(Color orgColor) {
		if (this.a < orgColor.a) {
			this.a = orgColor.a;
		}

		if (this.r < orgColor.r) {
			this.r = orgColor.r;
		}

		if (this.g < orgColor.g) {
			this.g = orgColor.g;
		}

		if (this.b < orgColor.b) {
			this.b = orgColor.b;
		}
	}
}
