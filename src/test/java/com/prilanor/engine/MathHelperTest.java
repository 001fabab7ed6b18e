/*
 * Checks MathHelper's clamping and its segment-against-rectangle test.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathHelperTest {
	@Test
	public void clampKeepsValueInRange() {
		assertEquals(0f, MathHelper.Clamp(-0.5f, 0, 1), 0);
		assertEquals(1f, MathHelper.Clamp(1.5f, 0, 1), 0);
		assertEquals(0.3f, MathHelper.Clamp(0.3f, 0, 1), 0);
	}

	/**
	 * The rectangle covers 64..128 on both axes.
	 */
	static boolean hits(float x1, float y1, float x2, float y2) {
		return MathHelper.Line2BoxIntersect(new Vector2(x1, y1), new Vector2(x2, y2), new CRectangle(64, 64, 64, 64));
	}

	@Test
	public void segmentHitsTileItCrossesOrTouches() {
		assertTrue(hits(0, 96, 256, 96));
		assertTrue(hits(96, 96, 300, 300));
		// Running along the top edge at y 64 counts as a hit.
		assertTrue(hits(0, 64, 256, 64));
		// At x 128 this segment is only at y 16, so it stays above the rectangle.
		assertFalse(hits(0, 0, 256, 32));
		// Ends at x 60, short of the left edge at 64.
		assertFalse(hits(0, 96, 60, 96));
		assertFalse(hits(0, 100, 100, 200));
	}
}
