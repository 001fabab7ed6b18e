package com.prilanor.macedefense;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CMatrix;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.ArrayList;
import java.util.List;

public class CGameLoopScreen extends GameScreen {

	public CEnemy[] enemy;
	public int currentWaveMaxEnemy;
	public List<CExplosion> explosions = new ArrayList<CExplosion>();

	CTower[] tower;

	CTower fingerControledTower = null;
	Vector2 fingerControlPos = new Vector2();

	int currentLevelDoneGamerScore;

	List<CAnimParticle> destroyIndicator = new ArrayList<CAnimParticle>();
	Texture2D impactParticle;
	Vector2 fingerPointerOigin;
	Texture2D fingerAimTexture;

	float pointerDrawTimer = 0;

	int maxTower = 100; // 100 is the max Tower that can be set
	public int money;
	public int lives = 10;
	public int wave = 1;
	public int maxWaves;
	float newWaveTimer = 5;

	CTimedSound gunSnd;

	String moneyString;
	String liveString;
	String waveString;
	String waveTimeString;
	String specialTimerText;

	Texture2D pointerTexture;
	Texture2D iconMoney;
	Texture2D iconHeart;
	Texture2D iconWaves;

	Texture2D iconSpecialAir0;
	Texture2D iconSpecialAtom0;
	Texture2D iconSpecialSplash0;

	Texture2D iconSpecialAir1;
	Texture2D iconSpecialAtom1;
	Texture2D iconSpecialSplash1;

	Vector2 MoneyPos;
	Vector2 livesPos;
	Vector2 WavePos;

	Vector2 waveTimePos;

	Vector2 iconSpecialAirTextPos;
	Vector2 iconSpecialAirPos;

	String iconSpecialAirText;
	Vector2 iconSpecialAtomTextPos;
	Vector2 iconSpecialAtomPos;
	String iconSpecialAtomText;
	Vector2 iconSpecialSplashTextPos;
	Vector2 iconSpecialSplashPos;
	String iconSpecialSplashText;

	Vector2 fastForwardButtonPos;
	Texture2D iconFastForward0;
	Texture2D iconFastForward1;
	Texture2D iconFastForward2;

	Texture2D helpButton;
	Vector2 helpButtonPos;

	Texture2D iconPause;
	Vector2 pauseButtonPos;

	Vector2 scaleButtonPos;

	Texture2D iconScale0;
	Texture2D iconScale1;

	Color tmpColor;
	Vector2 pointerOrigin;

	float stopAlpha;
	Vector2 stopVector;
	Texture2D stopTexture;
	CTowerIcons towerIcons;

	CTowerIcons towerOptionsIcons;

	Texture2D specialPositionerTexture;

	Vector2 specialPositioner = new Vector2(1024, 768);
	Vector2 specialPositionerOrigin = new Vector2();
	List<dropSpecialInterface> dropSpecials = new ArrayList<dropSpecialInterface>();

	float specialTimer = 0;
	float helpButtonAlpha;

	/**
	 * Expects spriteBatch to be begun on entry and leaves it begun. Switches between the world
	 * matrix, additive blending and plain screen space, so draw order decides layering.
	 */
	public void drawInGame(Color tintColor) {

		// In double scale the world is drawn through doubleMatrix. The HUD later goes back to an
		// unscaled Begin().
		if (doubleScale) {
			spriteBatch.End();
			// Begin (handle 2 scale draws)
			spriteBatch.Begin(doubleMatrix);
		}

		// The true pass draws the base tiles; the false pass at the end of the world block draws
		// path tiles over the sprites.
		mainGame.level[mainGame.currentLevel].tilemap.draw(tintColor, true);
		// draw tower radius:
		for (int i = 0; i < maxTower; i++) {
			tower[i].drawcircle(tintColor);
		}
		for (int i = 0; i < maxTower; i++) {
			tower[i].drawBeforeEnemy(tintColor);
		}

		// draw enemy
		for (int i = 0; i < currentWaveMaxEnemy; i++) {
			if (this.enemy[i].isThere == true) {

				this.enemy[i].draw(tintColor);

			}
		}

		// draw tower

		for (int i = 0; i < maxTower; i++) {
			tower[i].draw(tintColor);

		}

		for (int i = 0; i < maxTower; i++) {
			if (tower[i].isThere == true)
				tower[i].drawBullets(tintColor);
		}

		// draw tower under finger control
		if (fingerControledTower != null) {
			tmpVec.X = fingerControlPos.X + globalDrawXOffset;
			tmpVec.Y = fingerControlPos.Y + globalDrawYOffset;
			spriteBatch.Draw(fingerAimTexture, tmpVec, null, tintColor, 0, fingerPointerOigin, 1,
					SpriteEffects.None, 0);
		}

		// Particles and explosions need additive blending, so the batch is restarted, keeping the
		// scale matrix.
		spriteBatch.End();
		// Begin (handle 2 scale draws)
		if (doubleScale) {
			spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive, mainGame.gameLoopScreen.doubleMatrix);
		} else {
			spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive);
		}

		for (CAnimParticle particle : destroyIndicator) {
			// Caps particle brightness at the screen tint so particles fade with the screen.
			// Setting r, g and b equal to alpha makes additive sprites go dark as they fade.
			if (particle.alpha.a > tintColor.a) {
				particle.alpha.a = particle.alpha.r = particle.alpha.b = particle.alpha.g = tintColor.a;
			}
			tmpVec.X = particle.pos.X + globalDrawXOffset;
			tmpVec.Y = particle.pos.Y + globalDrawYOffset;
			// 1 = impact
			if (particle.userData == 1) {
				spriteBatch.Draw(impactParticle, tmpVec, null, particle.alpha, particle.rotation, particle.origin,
						particle.scale, SpriteEffects.None, 0);
			} else {
				spriteBatch.Draw(particle.anim.getTexture(), tmpVec, null, particle.alpha, particle.rotation,
						particle.origin, particle.scale, SpriteEffects.None, 0);
			}
		}

		for (CExplosion explosion : explosions) {
			tmpVec.X = explosion.pos.X + globalDrawXOffset;
			tmpVec.Y = explosion.pos.Y + globalDrawYOffset;
			spriteBatch.Draw(explosion.anim.getTexture(), tmpVec, null, tintColor, 0, explosion.origin, explosion.scale,
					SpriteEffects.None, 0);

		}

		spriteBatch.End();
		if (doubleScale) {
			spriteBatch.Begin(mainGame.gameLoopScreen.doubleMatrix);
		} else {
			spriteBatch.Begin();
		}

		// draw enemy healthbar
		for (int i = 0; i < currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere == true) {
				enemy[i].drawHealthBar(tintColor);
			}
		}

		// draw path tiles over sprites
		mainGame.level[mainGame.currentLevel].tilemap.draw(tintColor, false);

		if (stopAlpha > 0) {

			// rgb follows alpha for the same additive-style fade, e.g. tint alpha 1 and stopAlpha
			// 0.5 give (0.5, 0.5, 0.5, 0.5).
			tmpColor.a = tintColor.a * stopAlpha;
			tmpColor.b = tmpColor.g = tmpColor.r = tmpColor.a;
			tmpVec.X = stopVector.X + globalDrawXOffset;
			tmpVec.Y = stopVector.Y + globalDrawYOffset;
			spriteBatch.Draw(stopTexture, tmpVec, tmpColor);
		}

		// draw specials over everything
		for (dropSpecialInterface dsi : dropSpecials) {
			dsi.draw(tintColor);
		}

		towerOptionsIcons.draw(tintColor);

		// draw square under tower:
		towerIcons.drawSquare(tintColor);

		// stop drawing scaledMatrix
		if (doubleScale) {
			// Everything after this is HUD in screen coordinates.
			spriteBatch.End();
			spriteBatch.Begin();
		}

		towerIcons.draw(tintColor);

		// Specials are shown disabled while one is being dropped or placed.
		if (dropSpecials.size() != 0 || specialTimer > 1) {
			spriteBatch.Draw(iconSpecialAir0, iconSpecialAirPos, tintColor);
			spriteBatch.Draw(iconSpecialAtom0, iconSpecialAtomPos, tintColor);
			spriteBatch.Draw(iconSpecialSplash0, iconSpecialSplashPos, tintColor);
		} else {
			if (mainGame.shopScreen.specialAir > 0) {
				spriteBatch.Draw(iconSpecialAir1, iconSpecialAirPos, tintColor);
				spriteBatch.DrawString(mainGame.Font, iconSpecialAirText, iconSpecialAirTextPos, tintColor);
			} else {
				spriteBatch.Draw(iconSpecialAir0, iconSpecialAirPos, tintColor);
			}

			if (mainGame.shopScreen.specialAtom > 0) {
				spriteBatch.Draw(iconSpecialAtom1, iconSpecialAtomPos, tintColor);
				spriteBatch.DrawString(mainGame.Font, iconSpecialAtomText, iconSpecialAtomTextPos, tintColor);
			} else {
				spriteBatch.Draw(iconSpecialAtom0, iconSpecialAtomPos, tintColor);
			}

			if (mainGame.shopScreen.specialSplash > 0) {
				spriteBatch.Draw(iconSpecialSplash1, iconSpecialSplashPos, tintColor);
				spriteBatch.DrawString(mainGame.Font, iconSpecialSplashText, iconSpecialSplashTextPos, tintColor);
			} else {
				spriteBatch.Draw(iconSpecialSplash0, iconSpecialSplashPos, tintColor);
			}
		}

		spriteBatch.Draw(iconMoney, MoneyPos, tintColor);
		// The leading spaces leave room for the icon drawn at the same position.
		moneyString = "      " + money; // calc every frame
		spriteBatch.DrawString(mainGame.Font, moneyString, MoneyPos, tintColor);

		spriteBatch.Draw(iconWaves, WavePos, tintColor);
		if (wave <= maxWaves) {
			waveString = "      " + wave + " / " + maxWaves;
			spriteBatch.DrawString(mainGame.Font, waveString, WavePos, tintColor);
		} else {
			waveString = "      " + wave;
			spriteBatch.DrawString(mainGame.Font, waveString, WavePos, tintColor);
		}
		if (newWaveTimer > 0) {
			// The cast truncates, so 4.7 s shows as "4".
			waveTimeString = "next wave in: " + (int) newWaveTimer;
			spriteBatch.DrawString(mainGame.Font, waveTimeString, waveTimePos, tintColor);

			// The start pointer sits at a world waypoint, so it needs the scale matrix, undone
			// again after drawing.
			if (doubleScale) {
				spriteBatch.End();
				spriteBatch.Begin(doubleMatrix);
			}
			if (pointerDrawTimer <= 0.5f) {
				Vector2.Sub(currentLevel.waypoints.getWaypoint(1),
						currentLevel.waypoints.getWaypoint(0), tmpVec2);
				tmpVec2.Normalize();
				// clamp up/down
				
				float currentPointerRotation = 0;
				// Picks a rotation from the direction from waypoint 0 to waypoint 1. Vertical is
				// checked first. A direction with neither component beyond 0.9 keeps rotation 0.
				if (tmpVec2.Y < -0.9f) {
					currentPointerRotation = -3.1415927f;
				} 
				else if (tmpVec2.Y > 0.9f) {
					currentPointerRotation = 0;
				}
				// clamp left/right
				else if (tmpVec2.X > 0.9f) {
					currentPointerRotation = -1.5707964f;
				} else if (tmpVec2.X < -0.9f) {
					currentPointerRotation = 1.5707964f;
				}

				// Keeps the pointer inside the tile safe area vertically. Horizontally it is
				// limited to pointerOrigin.X up to screenSize.X - 2 * pointerOrigin.X, e.g.
				// 32..960 for origin 32 on a 1024 wide screen.
				tmpVec.Y = MathHelper.Clamp(
						currentLevel.waypoints.getWaypoint(0).Y,
						pointerOrigin.Y + mainGame.tileSafeArea.Y,
						mainGame.tileSafeArea.Height + mainGame.tileSafeArea.Y - pointerOrigin.Y);
						
				tmpVec.X = MathHelper.Clamp(
						currentLevel.waypoints.getWaypoint(0).X, pointerOrigin.X,
						 mainGame.screenSize.X - pointerOrigin.X * 2);
						
				// Offsets are added after clamping, so the clamp works in unshifted coordinates.
				tmpVec.X += globalDrawXOffset;
				tmpVec.Y += globalDrawYOffset;
				spriteBatch.Draw(pointerTexture, tmpVec, null, tintColor, currentPointerRotation,
						pointerOrigin, 1, SpriteEffects.None, 0);
			}
			if (doubleScale) {
				spriteBatch.End();
				spriteBatch.Begin();
			}

		}
		spriteBatch.Draw(iconHeart, livesPos, tintColor);
		liveString = "      " + lives;
		spriteBatch.DrawString(mainGame.Font, liveString, livesPos, tintColor);

		// draw fast forward
		if (fastForward == 1) {
			spriteBatch.Draw(iconFastForward1, fastForwardButtonPos, tintColor);
		} else if (fastForward == 2) {
			spriteBatch.Draw(iconFastForward2, fastForwardButtonPos, tintColor);
		} else {
			spriteBatch.Draw(iconFastForward0, fastForwardButtonPos, tintColor);
		}

		// draw scale up/down

		if(!dontSwitchScale){
			if (doubleScale) {
				spriteBatch.Draw(iconScale1, scaleButtonPos, tintColor);
			} else {
				spriteBatch.Draw(iconScale0, scaleButtonPos, tintColor);
			}
		}


		spriteBatch.Draw(iconPause, pauseButtonPos, tintColor);

		if (! mainGame.isTV) {
			spriteBatch.Draw(helpButton, helpButtonPos, tintColor);
			
			if(helpButtonAlpha > 0){
				//draw additive for a flash effect
				spriteBatch.End();
				spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive);

				float helpAlphaTmp;
				// helpButtonAlpha runs over (0, 2] as a rise then fall: 2 - a above 1. For
				// example, 1.25 gives 0.75.
				if(helpButtonAlpha > 1){
					helpAlphaTmp = 1-(helpButtonAlpha-1);
				}else{
					helpAlphaTmp = helpButtonAlpha;
				}
				
				MiscHelper.getNewColorFromAlpha(tintColor, tmpColor,helpAlphaTmp);
				spriteBatch.Draw(helpButton, helpButtonPos, tmpColor);
				spriteBatch.End();
				spriteBatch.Begin();
			}
		}

		if (specialTimer > 1) {
			// Begin (handle 2 scale draws)

			if (doubleScale) {
				spriteBatch.End();
				spriteBatch.Begin(doubleMatrix);
			}

			tmpVec.X = specialPositioner.X + globalDrawXOffset;
			tmpVec.Y = specialPositioner.Y + globalDrawYOffset;
			spriteBatch.Draw(specialPositionerTexture, tmpVec, null, tintColor, 0, specialPositionerOrigin, 1,
					SpriteEffects.None, 0);

			// Places the timer text relative to the positioner's drawn position.
			tmpVec.X -=14;
			tmpVec.Y -=33;
			
			spriteBatch.DrawString(mainGame.Font, specialTimerText, tmpVec, tintColor);
			
			if (doubleScale) {
				spriteBatch.End();
				spriteBatch.Begin();
			}

		}

		 mainGame.tutorialPanel.draw(tintColor);
	

	}

	float stampAlpha;
	Vector2 stampPos;
	int levelDoneBossCount;
	int levelDoneLivesCount;
	Texture2D creditsBossKill;
	Texture2D creditsSavedLives;

	Texture2D creditsLevelunlocked;

	boolean nextStamp;

	boolean stampDone;

	void drawStampCounter(Color tintColor) {
		if (currentStampTexture != null) {
			MiscHelper.getNewColorFromAlpha(tintColor, tmpColor, stampAlpha);
			spriteBatch.Draw(currentStampTexture, stampPos, tmpColor);
		}
	}

	Texture2D currentStampTexture;

	/**
	 * Advances the level-done stamp sequence. Each stamp fades from alpha 1 to 0, taking 1 s, or
	 * 0.5 s while the screen is touched. Order: one stamp per boss kill (+50 score each), then one
	 * per saved life (+10 each), then "level unlocked" (+100) if nextLevelUnlocked is set. After
	 * that, stampDone is set.
	 */
	void updateStampCount(float elapsedTime) {
		if (mainGame.currentToucheState.AnyTouch()) {
			stampAlpha -= elapsedTime * 2;
		} else {
			stampAlpha -= elapsedTime * 1;
		}
		if (stampAlpha <= 0) {
			// calc next text
			if (nextStamp) {
				currentStampTexture = null;
				nextStamp = false;
			} else if (levelDoneBossCount > 0) {
				currentStampTexture = creditsBossKill;
				levelDoneBossCount--;
				
				currentLevelDoneGamerScore+=50;
				
				gunSnd.sound.play();
				if (levelDoneBossCount == 0) {
					nextStamp = true;
				}
			} else if (levelDoneLivesCount > 0) {
				currentStampTexture = creditsSavedLives;
				levelDoneLivesCount--;
				currentLevelDoneGamerScore+=10;
				gunSnd.sound.play();
				if (levelDoneLivesCount == 0) {
					nextStamp = true;
				}
			} else {
				if (nextLevelUnlocked == false) {
					currentStampTexture = null;
					stampDone = true;
				} else {
					// The unlocked stamp has already faded once, so the sequence ends instead of
					// showing it again.
					if (currentStampTexture == creditsLevelunlocked) {
						currentStampTexture = null;
						stampDone = true;
					} else {
						 
						currentStampTexture = creditsLevelunlocked;
						currentLevelDoneGamerScore+=100; //bonus for level completed
						gunSnd.sound.play();
					}
				}

			}
			// Resetting here means every branch, including the empty ones, lasts a full fade
			// period.
			stampAlpha = 1;
		}

	}

	CMatrix doubleMatrix;
	CLevel currentLevel;
	float globalDrawYOffset;
	float globalDrawXOffset;
	
	boolean doubleScale;

	boolean dontSwitchScale;

	int fastForward;
	boolean nextLevelUnlocked;

	MainActivity mainGame;

	SpriteBatch spriteBatch;
 
	Vector2 tmpVec;
	Vector2 tmpVec2;

}
