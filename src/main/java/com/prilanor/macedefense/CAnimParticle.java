package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Vector2;

public class CAnimParticle extends CParticle 
{

	CAnimObject anim;
	int userData = 0;

	public CAnimParticle(CAnimObject anim, float width, float height) {
		super(width, height);
		this.anim = anim;
	}

	@Override
	public void init(Vector2 origin, float velocity, int angleMin,
			int angleMax, float lifetime) {
		super.init(origin, velocity, angleMin, angleMax, lifetime);
		// Cleared on every init so a reused particle does not carry userData over from its
		// previous life.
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
