package com.prilanor.engine;

/**
 * Bit flags, as Sprite.draw tests them: 2 mirrors x, 4 mirrors y, 6 both.
 */
public final class SpriteEffects {
	public static final int None = 0;
	public static final int FlipHorizontally = 2;
	public static final int FlipVertically = 4;
}
