/*
 * Shows a background and one random tip while the work for the next mode waits out a half-second
 * delay. setGameMode must be called before each visit: it resets the timer and the loaded flag and
 * picks the tip. update then does the target mode's work once, guarded by loaded: it rebuilds the
 * level chooser infos, loads content, music and levels at start, or builds the chosen level and
 * its first wave.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CLoadingScreen extends GameScreen {
	MainActivity.EGMODE									gameMode = MainActivity.EGMODE.GMODE_START;
	float												loadingTimer = 0;
	
	String[] tipsStrings = {"buy credits with InApp purchasing to remove ad banners", "place a tower on edges instead of the straigt path",
			"an upgraded tower is better than buying a new one", "place a blockwall to stop enemies, behind a mine to blast all of them",
			"use EMP to slow down enemies and shoot longer within the tower range", "place a laser on the end of straigt path to get more enemies",
			"press your finger on a tower for a while to takeover the control of a tower", "play a level more than once to collect credits",
			"get 50 credits for a boss, 10 for a saved live and 100 for unlock a new level", "also try our M.A.C.E. Space shooter",
			"combine towers to be more efficient", "a fireblaster makes a continous damage for a while",
			"support tower expand the range or damage of a tower near by", "sell towers to get money for better ones",
			"use the speed button to go faster through a wave", "play the endless waves fun mode for your personal highest wave",
			"mines on the end of the level could beat missed enemies", "for higher levels with much waves it is good to buy a tower upgrade in the shop",
			"the takeover of a tower is good for big distance weapons like Flak or Artillery", "collect credits while playing for buying much upgrades, weapons, specials in the shop",
			"Atom Bomb, Splash Bomb and Air Attack are global Items, can purchased several times"
	};
	
	String currentTip;
	Texture2D backGround;
	/**
	 * Y is fixed, and X is recomputed for each tip to center it.
	 */
	Vector2 tipPosition = new Vector2(0, 1050);
	MainActivity										mainGame;
	boolean loaded = false;
	
	public CLoadingScreen(MainActivity mainGame){
		this.mainGame = mainGame;
	}
	
	void setGameMode(MainActivity.EGMODE gameMode){
		loadingTimer = 0;
		this.gameMode = gameMode;
		loaded = false;
		// skip the first tip when no billing service is available
		int r = (int)MathHelper.Clamp(MainActivity.randomNext(tipsStrings.length), mainGame.mBillingService == null ? 1 : 0, tipsStrings.length - 1);
		currentTip = "Tip:\n" + tipsStrings[r];
		// Centers the tip horizontally: on a 1920-wide screen a 1000-wide tip gets X = (1920 −
		// 1000) / 2 = 460.
		tipPosition.X = (mainGame.screenSize.X - mainGame.Font.MeasureString(currentTip).X) / 2;
	}

	@Override
	public void draw(Color color) {
		MainActivity.spriteBatch.Begin();

		MainActivity.spriteBatch.Draw(backGround, Vector2.Zero, color);
		MainActivity.spriteBatch.DrawString(mainGame.Font, currentTip, tipPosition, color);
		MainActivity.spriteBatch.End();
	}

	@Override
	public void update(float deltaTime) {
		
		loadingTimer += deltaTime;
		// Nothing runs in the first half second after setGameMode, so the screen shows for about
		// that long before any work starts.
		if(loadingTimer > .5f){
			switch(gameMode){
			case GMODE_LEVELCHOOSER:
					if(!loaded){
						// Infos are rebuilt before the switch, so the chooser opens with a loaded
						// selectedLevel.
						mainGame.levelChooserScreen.initInfos();
						mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
						loaded = true;
					}
			break;
			case GMODE_START:
				// LoadCnt is evaluated before loaded, so it is called on every update past the
				// delay; this branch switches no mode itself.
				if(mainGame.LoadCnt(mainGame.Content) && !loaded){
					mainGame.loadMusic("menu"); // also with music off, so that the menu's sound button can start it
					if(!mainGame.noMusic){
						mainGame.playMusic();
					}
					mainGame.loadLevels(mainGame.Content);
					loaded = true;
				}
			break;
			case GMODE_GAME:
				if(!loaded){
					// The game loop is reset before the level is loaded and wave 1 started, and
					// the state is saved after the switch to the game mode.
					mainGame.gameLoopScreen.reset();
					mainGame.gameLoopScreen.initGameLoop(mainGame.level[mainGame.currentLevel]);	// loads level
					mainGame.gameLoopScreen.initNewWave(1);   // start wave 1
					mainGame.switchGameMode(MainActivity.EGMODE.GMODE_GAME);
					mainGame.saveGameState();
					loaded = true;
				}
			break;
			default:
			break;
			}
		}
	}

	@Override
	public void LoadContent(ContentManager manager) {
		// A non-zero layout offset selects the alternative background texture.
		if(mainGame.layoutYOffset == 0)
			backGround = manager.LoadTexture2D("gfx/loadingScreen");
		else
			backGround = manager.LoadTexture2D("gfx/loadingScreenQuad");
	}

}
