package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;

/**
 * What a tower fires at one level: kind, hit box, look, speed, homing, tail and splash. Enemy
 * resistances compare instances, so each shot object is its own type.
 */
public class CBulletType
{
	public EBULLETTYPE bulletType;
	public int width;
	public int height;
	public CAnimObject anim;
	public float speed;			// px per second, 0 for the block and support types
	public boolean homing;		// turns toward its target while flying (rocket)
	public CAnimObject particle;	// tail left behind, or null
	public int splashRadius;		// 0 hits only the target
	// share of the damage dealt to the other enemies inside splashRadius
	public float scaleSplashRadiusDamage = 0.5f;

	public CBulletType(EBULLETTYPE pBulletType, int pUnused1, int pUnused2, int pWidth, int pHeight, CAnimObject pAnim,
			float pSpeed, boolean pHoming, int pUnused3, CAnimObject pParticle, int pSplashRadius)
	{
		bulletType = pBulletType;
		width = pWidth;
		height = pHeight;
		anim = pAnim;
		speed = pSpeed;
		homing = pHoming;
		particle = pParticle;
		splashRadius = pSplashRadius;
	}
}
