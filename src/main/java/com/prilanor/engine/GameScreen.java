/*
 * A screen loads its assets through LoadContent, then is updated and drawn with a tint.
 */
package com.prilanor.engine;

public abstract class GameScreen {
	public abstract void LoadContent(ContentManager Content);
	public abstract void draw(Color color);
	public abstract void update(float elapsedTime);
}
