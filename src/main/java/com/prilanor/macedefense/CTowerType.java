/*
 * Holds the settings for one kind of tower: per-level growth factors, animations, shot sound,
 * bullet types and per-level upgrade costs. The constructor copies the given initial costs into
 * cost and sets every costScale entry to 1. scaleCost and scaleDamage always recompute from the
 * stored initial values, not the current ones, so repeated scaling replaces earlier scaling
 * instead of compounding it.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CTowerType
{
	int shopDamage;
	int shopFireRate;
	int shopRange;
	
	public float minRadius=0;
	public int   maxLevel;
	public int   damage;
	int   initDamage;
	public float damageLevelFactor;
	public float shotSpeed;
	public float shotSpeedLevelFactor;
	public float radius;
	public float radiusLevelFactor;
	public Texture2D   iconTexture;
	public Texture2D   iconTexture2;
	public Vector2     origin;
	public CTimedSound shotSnd;
	public CAnimObject[] anim;
	public CAnimObject[] manim;
	public CBulletType[] bulletType;
	public ELOCKINGMODE lockingMode;
	public float damageScale;
	int   gunOffset=0;
	float tailTime;
	float tailLifeTime;
	int initCost[];
	int cost[];
	public float lifeTime;
	public float costScale[];
	Texture2D 		socket;
	
	int startRange=0;
	int startDamage=0;
	int startFireRate=0;
	int endRange=0;
	int endDamage=0;
	int endFireRate=0;
	
	float rangeFactor=1;
	float damageFactor=1;
	float fireRateFactor=1;
	
	
	public CTowerType(ELOCKINGMODE                  plockingMode,
			   int                  pGunOffset,
			   int                  pMaxLevel,
			   int                  pDamage,
	           float                pShotSpeed,
	           float                pDamageLevelFactor,
	           float                pShotSpeedLevelFactor,
	           float                pRadiusLevelFactor,
	           CAnimObject[]   	    pAnim,
	           CAnimObject[]        pManim,
	           CTimedSound          pShotSnd,
	           float                pRadius,
	           int[]                pInitCost,
	           CBulletType[]        pBulletType,
	           Texture2D   			pIconTexture,
	           Texture2D   			pIconTexture2,
	           Texture2D   			pSocket
			 )
	{
		int i;
		tailTime=0.04f;
		tailLifeTime=1;
		startRange=0;
		startDamage=0;
		startFireRate=0;
		endRange=0;
		endDamage=0;
		endFireRate=0;
		rangeFactor=1;
		damageFactor=1;
		fireRateFactor=1;
		
		
		gunOffset = pGunOffset;
		maxLevel = pMaxLevel;
		socket=pSocket;
		
		damageLevelFactor    = pDamageLevelFactor;
		shotSpeedLevelFactor = pShotSpeedLevelFactor;
		radiusLevelFactor    = pRadiusLevelFactor;
		shotSnd = pShotSnd;
		damage        = pDamage;
		initDamage    = damage;
		shotSpeed     = pShotSpeed;
		anim          = pAnim;
		manim         = pManim;
		radius        = pRadius;
		// The pivot is the centre of the first animation's texture, so pAnim must hold at least
		// one entry. For example, a 64x48 texture gives an origin of (32,24).
		origin        = new Vector2(anim[0].getTexture().Width/2,anim[0].getTexture().Height/2);
		iconTexture   = pIconTexture;
		iconTexture2  = pIconTexture2;
		initCost      = pInitCost;
		// Both arrays get exactly maxLevel entries. pInitCost must hold at least maxLevel values,
		// or the copy loop below throws an index-out-of-bounds exception.
		cost          = new int[maxLevel];
		costScale     = new float[maxLevel];
		
		for ( i=0; i<maxLevel; i++ )
		{
			cost[i]=initCost[i];
			costScale[i]=1;
		}
		
		bulletType    = pBulletType;
		lockingMode   = plockingMode;
		damageScale = 1;
		lifeTime=0;
		
			
	}
	public void scaleCost ( float scale )
	{
		int i;
		for ( i=0; i<maxLevel; i++ )
		{
			costScale[i]=scale;
			// Scaling by 1.5 and then by 2 leaves costs at twice the initial value, not three
			// times. The int cast truncates, so an initial cost of 75 times 1.5 gives 112.
			cost[i]=(int)(initCost[i]*scale);
		}
		
	}
	/**
	 * i is a 1-based level index, so level 1 maps to slot 0. A value of 0, a negative value or one
	 * above maxLevel is silently ignored.
	 */
	public void scaleCost ( int i, float scale)
	{
		if  ( i<=maxLevel && i>=1)
		{
			costScale[i-1]=scale;
			cost[i-1]=(int)(initCost[i-1]*scale);
		}
	}
	public void scaleDamage ( float value )
	{
		// Like scaleCost, this starts from initDamage. For example, an initial damage of 10 scaled
		// by 1.25 truncates to 12.
		damage = (int)(initDamage*value);
		damageScale = value;
	}
	
}
