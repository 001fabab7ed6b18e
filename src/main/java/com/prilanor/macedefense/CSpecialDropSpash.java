package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.Vector2;

/**
 * Cluster drop: 20 small blasts, each 128 px wide and scattered around dropPos, at most one per
 * frame. The drop removes itself after the last one.
 */
public class CSpecialDropSpash implements dropSpecialInterface
{
	Vector2 dropPos=new Vector2();					//drop position in world-coodinates
	
	final float radius=128.f;							//damage-radius in px
	final float damage=4000.f;						//damage to the enemys

	
	/**
	 * Delay before the first blast. Afterwards endTimer keeps going negative, which is harmless
	 * because only the <= 0 test is used.
	 */
	float endTimer=0.01f;								//runtime timer to know how long drop will be on the screen
	float nextExplosion=0.f;							//timer for indicating for next explosion
	
	Vector2 tmpVec=new Vector2();
	Vector2 tmpVec2=new Vector2();
	
	int explosions=20;									//how many explosions are there for this splash-icon
	
	MainActivity mainGame;								//reference of current mainGame

	
	//constructor-------------------------------------------------------------------------------------------------------------------------------
	CSpecialDropSpash(MainActivity game,Vector2 dp)
	{
		mainGame=game;								//set reference to mainGame
		dropPos.X=dp.X;
		dropPos.Y=dp.Y;
	}
	
	//update-------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void update(float dt)
	{	 
		endTimer-=dt;
		if(endTimer<=0.f)
		{
			if(explosions>0)
			{
				//wait for the next explosion
				nextExplosion+=dt;
				// The time must exceed 0.05 s. With dt 0.02, a blast fires every 3rd frame, so the
				// 20 blasts take about 1.2 s.
				if(nextExplosion>0.05f)
				{
					//next explosion...
					explosions--;
					
					//create random hit-location around the drop-center
					tmpVec2.X=dropPos.X+MainActivity.randomNext(500)-250.f;
					tmpVec2.Y=dropPos.Y+MainActivity.randomNext(500)-250.f;
					
					//indicate grafical impact
					mainGame.gameLoopScreen.indicateImpact(tmpVec2, radius, mainGame.gameLoopScreen.splashAnim);
					
					int sndType=MainActivity.randomNext(100);
					// Three buckets picked by sndType: above 66, 34 to 66, and 33 or below.
					if(sndType>66)
					{
						mainGame.gameLoopScreen.explosionSnd[0].play();
					}
					else if(sndType>33)
					{
						mainGame.gameLoopScreen.explosionSnd[1].play();
					}
					else
					{
						mainGame.gameLoopScreen.explosionSnd[2].play();
					}
					
					//damage all close enemys
					for(int i=0;i<mainGame.gameLoopScreen.currentWaveMaxEnemy;i++)					//do this check for all enemys
					{
						if(mainGame.gameLoopScreen.enemy[i].isThere)							//if enemy is actually on screen then do damage
						{
							// Each blast checks enemies on its own, so one enemy can be hit by
							// several of the 20 blasts.
							Vector2.Sub(tmpVec2,mainGame.gameLoopScreen.enemy[i].pos,tmpVec);	//temp-vector between impact and enemy-location
							if(tmpVec.Length()<=radius)					//enemy is in damage-radius
							{
								//damage enemy
								mainGame.gameLoopScreen.enemy[i].damage(damage*mainGame.gameLoopScreen.levelfactor);
							}
						}
					}
					
					// The reset drops any leftover time instead of carrying it into the next
					// interval.
					nextExplosion=0.f;
				}
			}
			else
			{
				//add splash-icon to delete-list
				mainGame.gameLoopScreen.removeDropSpecials.add(this);
			}
		}
	}
	
	@Override
	public void draw(Color col)
	{
		
	}
}
