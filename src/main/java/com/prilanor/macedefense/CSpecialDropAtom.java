package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.Vector2;

/**
 * Atom drop: no sprite. A single blast of 30000 times levelfactor hits every present enemy within
 * 512 px, then the drop is queued for removal.
 */
public class CSpecialDropAtom implements dropSpecialInterface
{
	Vector2 dropPos=new Vector2();					//drop position in world-coodinates
	
	final float radius=512.f;							//damage-radius in px
	final float damage=30000.f;						//drop-Power in points
	
	/**
	 * With 0.01 s, any frame with dt of at least 0.01 (60 fps gives about 0.0167) detonates on the
	 * first update. Afterwards the check above blocks a second blast, even while removal is still
	 * pending.
	 */
	float endTimer=0.01f;							//runtime timer to know how long drop will be on the screen
	
	Vector2 tmpVec=new Vector2();
	
	MainActivity mainGame;//reference of current mainGame
	
	//constructor-------------------------------------------------------------------------------------------------------------------------------
	CSpecialDropAtom(MainActivity game,Vector2 dp)
	{
		mainGame=game;								//set reference to mainGame
		dropPos.X=dp.X;
		dropPos.Y=dp.Y;
	}

	//update-------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void update(float dt)
	{
		if(endTimer>0.f)
		{
			endTimer-=dt;
			if(endTimer<=0)					//time for disapear 
			{
				mainGame.gameLoopScreen.indicateImpact(dropPos, radius, mainGame.gameLoopScreen.atomAnim);				
				
				mainGame.gameLoopScreen.atomSnd.play();
				
				//damage all close enemys
				for(int i=0;i<mainGame.gameLoopScreen.currentWaveMaxEnemy;i++)					//do this check for all enemys
				{
					if(mainGame.gameLoopScreen.enemy[i].isThere)							//if enemy is actually on screen then do damage
					{
						Vector2.Sub(dropPos,mainGame.gameLoopScreen.enemy[i].pos,tmpVec);	//temp-vector between impact and enemy-location
						if(tmpVec.Length()<=radius)					//enemy is in damage-radius
						{
							//damage enemy
							mainGame.gameLoopScreen.enemy[i].damage(damage*mainGame.gameLoopScreen.levelfactor);
						}
					}
				}
				
				
				//add atom-drop to delete-list
				mainGame.gameLoopScreen.removeDropSpecials.add(this);
			}
		}
	}

	/**
	 * Nothing is drawn here. The visual comes from indicateImpact with atomAnim.
	 */
	@Override
	public void draw(Color col)
	{
	}
}
