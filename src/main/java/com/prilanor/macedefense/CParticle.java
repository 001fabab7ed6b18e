/*
 * A particle with position, scale, rotation and a color that fades. init activates it at a start
 * point with a lifetime. update sets all four color channels to the share of lifetime left, turns
 * and grows it by its per-second rates, and calls reset when the lifetime runs out. With a
 * maxLifeTime of -1 it never expires.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.Vector2;

public class CParticle {
	public Vector2  pos;
	
	public float scale;
	public float vscale;
	public float maxLifeTime;	
	public float lifetime;
	public float rotation;
	public float vrotation;
	public boolean isThere;
	public Color alpha;
	public Vector2 origin;
	
	public CParticle(float vscale, float vrotation)
	{			
		this.scale=1.0f;
		this.vscale=vscale;
		this.vrotation=vrotation;
		this.rotation=0;
		pos=new Vector2();
		alpha=new Color(255.0f,255.0f,255.0f,255.0f);
		origin=new Vector2();
	}
	//*************** EXPLOSION PARTIKEL ****************
	public void init(Vector2 startPos,float maxLifeTime, int width, int height, float scale) //mit size und scale
	{		
		this.maxLifeTime=maxLifeTime;
		// Uses integer division, so a width of 33 gives an origin of 16. The two-argument init
		// leaves origin unchanged.
		origin.X=width/2;
		origin.Y=height/2;
		pos.X=startPos.X;
		pos.Y=startPos.Y;
		isThere=true;
		this.lifetime=this.maxLifeTime;
		this.scale=scale;
		this.rotation=0;
		
		alpha.a=1;
		alpha.b=1;
		alpha.g=1;
		alpha.r=1;			
	}	
	public void init(Vector2 startPos,float maxLifeTime)
	{
		
		this.maxLifeTime=maxLifeTime;		
		pos.X=startPos.X;
		pos.Y=startPos.Y;
		isThere=true;
		this.lifetime=this.maxLifeTime;
		this.scale=1;
		this.rotation=0;
		
		alpha.a=1;
		alpha.b=1;
		alpha.g=1;
		alpha.r=1;			
	}
	public void reset()
	{		
		isThere=false;
	}
	public void update(float deltaTime)
	{	
		if(!isThere)return;
		// A lifetime of 0.5 out of a maxLifeTime of 2 gives 0.25. With -1, lifetime starts equal
		// to it and never counts down, so percent stays 1.
		float percent=lifetime/maxLifeTime;
		alpha.a=percent;
		alpha.b=percent;
		alpha.g=percent;
		alpha.r=percent;
				
		if(vrotation!=0)
		{
			rotation+=vrotation*deltaTime;			
			// Wraps straight to 0 instead of keeping the overshoot past 2π.
			if(rotation>=6.2831855f)rotation=0; //full turn (2*PI)
		}
		
		if(vscale!=0)
		{
			scale+=vscale*deltaTime;
		}
		
		if(maxLifeTime!=-1)
		{
			lifetime-=deltaTime;			
			if(lifetime<=0)		reset();						
		}
	}	
}
