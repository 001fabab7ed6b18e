package com.prilanor.engine;

public class MathHelper {

	public static float Clamp(float value, float min, float max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	public static float Min(float a, float b) {
		return a < b ? a : b;
	}

	public static float Max(float a, float b) {
		return a > b ? a : b;
	}

	public static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	public static float toRadians(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	public static float toDegrees(float radians) {
		return (float) Math.toDegrees(radians);
	}

	/**
	 * True when the boxes x, y, w, h overlap; boxes that only touch do not.
	 */
	public static boolean collision2D(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * True when the segment a-b has a point inside the rectangle or on its edge (Liang-Barsky clipping).
	 */
	public static boolean Line2BoxIntersect(Vector2 a, Vector2 b, CRectangle r) {
		float dx = b.X - a.X, dy = b.Y - a.Y;
		float[] p = { -dx, dx, -dy, dy };
		float[] q = { a.X - r.X, r.X + r.Width - a.X, a.Y - r.Y, r.Y + r.Height - a.Y };
		float t0 = 0, t1 = 1;
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0) {
				if (q[i] < 0)
					return false;
			} else if (p[i] < 0) {
				t0 = Math.max(t0, q[i] / p[i]);
			} else {
				t1 = Math.min(t1, q[i] / p[i]);
			}
		}
		return t0 <= t1;
	}

	/**
	 * Rotates the point x[0], y[0] about 0,0 by angle degrees (the other way when flip is set),
	 * then moves it by originX, originY.
	 */
	public static void rotate_point(float[] x, float[] y, float angle, float originX, float originY, boolean flip) {
		double rad = Math.toRadians(flip ? -angle : angle);
		float s = (float) Math.sin(rad), c = (float) Math.cos(rad);
		float nx = x[0] * c - y[0] * s;
		float ny = x[0] * s + y[0] * c;
		x[0] = nx + originX;
		y[0] = ny + originY;
	}
}
