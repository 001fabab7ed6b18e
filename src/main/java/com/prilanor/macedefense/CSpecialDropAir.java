package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * Air strike: an aircraft flies in from off-screen along a straight line through dropPos, bombs
 * once when it passes that point, and is removed once it leaves the 512 px margin around the
 * screen.
 */
public class CSpecialDropAir implements dropSpecialInterface
{
	Vector2 dropPos=new Vector2();					//drop position in world-coodinates
	
	final float radius=200.f;						//damage-radius in px
	final float damage=4000.f;						//damage to the enemys

	
	final float aircraftSpeed=1000;					//moving speed of aircraft in px/sec
	Vector2 aircraftPos=new Vector2();				//current position of airplane
	Vector2 aircraftOrigin=new Vector2();					//hold the texture-center as origin to rotate arround the center instead of upper left corner
	Vector2 startPos=new Vector2();						//position where the aircraft must appear
	Vector2 velocity=new Vector2();						//velocity-vector for moving the aircraft
	boolean isDropped=false;								//is true, if dropped
	
	Vector2 tmpVec=new Vector2();
	Vector2 tmpVec2=new Vector2();
	
	
	Texture2D aircraftTexture;							//texture for drawing the airplane
	float aircraftRotation;								//angle for moving

	MainActivity mainGame;								//reference of current mainGame
	
	//constructor-------------------------------------------------------------------------------------------------------------------------------
	CSpecialDropAir(MainActivity game,Vector2 dp,Texture2D t)
	{
		this.mainGame=game;								//set reference to mainGame
		dropPos.X=dp.X;
		dropPos.Y=dp.Y;
	
		//get location of air and set it to one screen-side
		if(dropPos.X > mainGame.screenSize.X/2)					//if drop is on the right side of the screen:
		{
			// The start is always in the quadrant opposite the drop, so the plane crosses the
			// screen diagonally. The 512 px offset equals the removal margin in update, and a
			// start exactly on it is not removed because those checks are strict.
			startPos.X=-512.f;										//start the aircraft left of the screen, so it flies right and passes the drop-position
		}
		else										//drop is on the left side of the screen
		{
			startPos.X=mainGame.screenSize.X+512.f;		//set the aircraft right side to the screen to let the aircraft flight left, pass the drop-position and go outside the screen
		}
		
		if(dropPos.Y > mainGame.screenSize.Y/2)					//if drop is on the lower half of the screen:
		{
			startPos.Y=-512.f;										//start the aircraft above the screen
		}
		else										//drop is on the upper half of the screen
		{
			startPos.Y=mainGame.screenSize.Y+512.f;		//start the aircraft below the screen
		}
		
		aircraftPos.X=startPos.X;						//set position of airplane to the start position
		aircraftPos.Y=startPos.Y;
		
		aircraftTexture=t;								//set texture
		aircraftOrigin.X=aircraftTexture.Width/2;		//middle of the texture is handle to rotate
		aircraftOrigin.Y=aircraftTexture.Height/2;
		

		Vector2.Sub(dropPos, startPos,velocity); //create velocityVector for moving the plane arround
		velocity.Normalize();							//Normalize the velocity-vector to Length 1.0 to put it on speedscalar
		// Direction (1,0) gives atan2(1,0)-PI/2 = 0, and (0,1) gives -PI/2, which wraps to 3PI/2.
		// draw passes the negated angle.
		aircraftRotation=(float) (Math.atan2(velocity.X, velocity.Y)-(Math.PI/2));	//get angle of normalized velocity-vector to manage rotation of airplane later
		
		//limit rotation to 0-360 degree
		while(aircraftRotation<0.f)
			aircraftRotation+=(float)(Math.PI*2);
		// After both loops the angle lies in [0, 2PI].
		while(aircraftRotation>(float)(Math.PI*2))
			aircraftRotation-=(float)(Math.PI*2);
		
		// Scaled only after the angle is taken, so the angle uses the unit direction. From here
		// on, velocity has length 1000 px/s.
		velocity.Mul(aircraftSpeed);					//set speed
	}

	//update-------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void update(float dt)
	{	
		//check if airplane is still on the screen
		if( aircraftPos.X<-512.f ||aircraftPos.X>mainGame.screenSize.X+512.f ||aircraftPos.Y<-512.f ||aircraftPos.Y>mainGame.screenSize.Y+512.f)
		{
			// Past the 512 px margin on any side the plane is queued for removal and no longer
			// moves.
			mainGame.gameLoopScreen.removeDropSpecials.add(this);			//add aircraft-drop to delete-list
		}
		else															//plane is still on the way
		{
			if(!isDropped)
			{
				// Distance before this frame's move, compared below with the distance after it.
				Vector2.Sub(aircraftPos, dropPos, tmpVec);	//vector from aircraft to dropPosition
			}
			
			//increase position
			aircraftPos.X+=velocity.X*dt;
			aircraftPos.Y+=velocity.Y*dt;
			
				
			if(!isDropped)		//plane hasn't dropped the bomb
			{
				Vector2.Sub(dropPos, aircraftPos, tmpVec2);
				// When the distance stops shrinking, the closest point has been passed. At dt
				// 0.016 the step is 16 px, so the bomb lands at dropPos within one step of the
				// pass. Squared lengths avoid a sqrt.
				if(tmpVec.LengthSquared()<=tmpVec2.LengthSquared())					//aircraft has passed the drop-location
				{			
					mainGame.gameLoopScreen.indicateImpact(dropPos, radius, mainGame.gameLoopScreen.splashAnim);	//do the final impact
					mainGame.gameLoopScreen.atomSnd.play();
					//damage all close enemys
					for(int i=0;i<mainGame.gameLoopScreen.currentWaveMaxEnemy;i++)					//do this check for all enemys
					{
						if(mainGame.gameLoopScreen.enemy[i].isThere)							//if enemy is actually on screen then do damage
						{
							// tmpVec can be reused here because the pre-move distance is no longer
							// needed once the bomb falls.
							Vector2.Sub(dropPos,mainGame.gameLoopScreen.enemy[i].pos,tmpVec);	//temp-vector between impact and enemy-location
							if(tmpVec.Length()<=radius)					//enemy is in damage-radius
							{
								//damage enemy
								mainGame.gameLoopScreen.enemy[i].damage(damage*mainGame.gameLoopScreen.levelfactor);
							}
						}
					}
					
					// Set once, so the damage is applied a single time. The plane keeps flying
					// until it is off-screen.
					isDropped=true;
				}
			}	
		}
	}
	
	@Override
	public void draw(Color col)
	{
		//draw the aircraft
		MainActivity.spriteBatch.Draw(aircraftTexture, aircraftPos, null, col, -aircraftRotation, aircraftOrigin, 1.0f, SpriteEffects.None, 0);
	}
}
