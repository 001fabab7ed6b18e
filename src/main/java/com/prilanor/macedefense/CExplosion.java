/*
 * Represents one explosion effect. init copies the position, wraps the given animation, centres
 * the origin on its texture and plays it once. update advances the animation and, at its end,
 * queues the explosion on the game loop's removal list.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Vector2;

public class CExplosion {

	public Vector2 pos;
	public float scale;
	public boolean isThere;
	public CAnimObject anim;
	public Vector2 origin;

	public CExplosion(MainActivity mainGame) {
		this.mainGame = mainGame;
		scale = 0;
		pos = new Vector2();
		isThere = false;
		origin = new Vector2();
	}

	MainActivity mainGame;

	public void reset() {
		scale = 0;
		isThere = false;
	}

	public void init(Vector2 pos, float scale, CAnimObject anim) {
		this.pos.X = pos.X;
		this.pos.Y = pos.Y;
		this.anim = new CAnimObject(anim, mainGame);
		this.origin.X = this.anim.getTexture().halfWidth;
		this.origin.Y = this.anim.getTexture().halfHeight;
		this.scale = scale;
		this.anim.play(1);
		isThere = true;
	}

	public void update(float elapsedGameTime) {
		anim.update(elapsedGameTime);

		// Lösche die Explosion, falls der Anim zuende ist.
		if (anim.isEnd()) {
			mainGame.gameLoopScreen.removeExplosions.add(this);
			// Calling update again before init would dereference this null anim.
			anim = null;
		}

	}

}
