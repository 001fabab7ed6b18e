/*
 * A particle whose life follows a CAnimObject: each update runs the base particle update first,
 * then resets the particle once the animation reports its end.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Vector2;

public class CAnimParticle extends CParticle 
{

	CAnimObject anim;
	/**
	 * Cleared on every init, so a reused particle starts without a leftover value.
	 */
	int userData = 0;

	public CAnimParticle(CAnimObject anim, float vscale, float vrotation) {
		super(vscale, vrotation);
		this.anim = anim;
	}

	@Override
	public void init(Vector2 startPos, float maxLifeTime, int width,
			int height, float scale) {
		super.init(startPos, maxLifeTime, width, height, scale);
		userData = 0;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// the particle dies once its animation has finished
		if ( anim != null && anim.isEnd())
			reset();
	}
}
