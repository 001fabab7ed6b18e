package com.prilanor.macedefense;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.ArrayList;
import java.util.List;

public class CGameLoopScreen extends GameScreen {

	float newWaveTime = 5.0F;
	float newWaveTimer = 5.0F;
	boolean isMapDrag;
	float globalDrawYOffset;
	float globalDrawXOffset;
	Texture2D textGameOverTexture;
	Texture2D textVictoryTexture;

	public List<CExplosion> explosions = new ArrayList<CExplosion>();
	public List<CExplosion> removeExplosions = new ArrayList<CExplosion>(); 
	boolean doubleScale;
	boolean dontSwitchScale;
	boolean startMap;
	float stampAlpha;
	int levelDoneBossCount;
	int levelDoneLivesCount;
	boolean nextStamp;
	Texture2D currentStampTexture;
	boolean stampDone;
	int currentLevelDoneGamerScore;

	MainActivity mainGame;
	CTower[] tower;
	public int lives = 10;
	public int wave = 1;
	int killedEnemy;
	int lostEnemy;
	float gameTime;
	int gameTimeBonus;
	public int money;
	public int spentMoney;
	public boolean levelDone;
	
	public boolean pause;
	int fastForward;
	boolean nextLevelUnlocked;
	SpriteBatch spriteBatch;
	
	float fingerTagetTimer = 0.0F;
	int lastHighscore;
	int lastMaxWave;
	int score;
	
	float specialTimer = 0.0F;
	int lastSpecialTimer = -1;
	List<dropSpecialInterface> dropSpecials = new ArrayList<dropSpecialInterface>();
	List<dropSpecialInterface> removeDropSpecials = new ArrayList<dropSpecialInterface>();
	
	CTowerIcons towerIcons;
	CTowerIcons towerOptionsIcons;
	
	Vector2 dgameTimePos;
	Vector2 dgameTimePos2;
	Vector2 dkilledEnemysPos;
	Vector2 dkilledEnemysPos2;
	Vector2 dwavesCompletedPos;
	Vector2 dwavesCompletedPos2;
	Vector2 dspentMoneyPos;
	Vector2 dspentMoneyPos2;
	Vector2 gameTimePos;
	Vector2 gameTimePos2;
	Vector2 gamerscorePos;
	Vector2 gamerscorePos2;
	Vector2 killedEnemysPos;
	Vector2 killedEnemysPos2;
	Vector2 wavesCompletedPos;
	Vector2 wavesCompletedPos2;
	Vector2 spentMoneyPos;
	Vector2 spentMoneyPos2;
	Vector2 highScorePos;
	Vector2 highScorePos2;
	Vector2 victoryTextPos;
	Vector2 gameOverTextPos;

	public void levelDoneDraw(Color drawcolor) {
			
		// Zero lives selects the game-over layout; any other count is treated as a victory.
		if (lives == 0) {

			spriteBatch.Draw(textGameOverTexture, gameOverTextPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Killed", killedEnemysPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font,
					Integer.toString(killedEnemy), killedEnemysPos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Wave", wavesCompletedPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font, Integer.toString(wave),
					wavesCompletedPos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Time Played", gameTimePos,drawcolor);
			spriteBatch.DrawString(mainGame.Font, getLevelTimeString(),
					gameTimePos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Spent Money", spentMoneyPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font,
					Integer.toString(spentMoney), spentMoneyPos2,drawcolor);

		} else {

			spriteBatch.Draw(textVictoryTexture, victoryTextPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Killed", dkilledEnemysPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font,
					Integer.toString(killedEnemy), dkilledEnemysPos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Wave", dwavesCompletedPos,drawcolor);
			// A victory shows the level's wave total on both sides rather than the wave counter.
			spriteBatch.DrawString(mainGame.Font,
					mainGame.level[mainGame.currentLevel].maxWaves + " / "
							+ mainGame.level[mainGame.currentLevel].maxWaves,
					dwavesCompletedPos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Time Played", dgameTimePos,drawcolor);
			spriteBatch.DrawString(mainGame.Font, getLevelTimeString(),
					dgameTimePos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "Spent Money", dspentMoneyPos,drawcolor);
			spriteBatch.DrawString(mainGame.Font,
					Integer.toString(spentMoney), dspentMoneyPos2,drawcolor);
			spriteBatch.DrawString(mainGame.Font, "credits", gamerscorePos, drawcolor);
			spriteBatch.DrawString(mainGame.Font, currentLevelDoneGamerScore + "",
					gamerscorePos2,drawcolor);
			if (lastHighscore > -1)
				spriteBatch.DrawString(mainGame.Font, "Highscore", highScorePos,drawcolor);
			else
				spriteBatch.DrawString(mainGame.Font, "Score", highScorePos,drawcolor);

			spriteBatch.DrawString(mainGame.Font, Integer.toString(score),
					highScorePos2,drawcolor);

			drawStampCounter(drawcolor);

		}
	}

	int startMoney = 300;
	int maxTower = 100;
	List<CAnimParticle> destroyIndicator = new ArrayList<CAnimParticle>();
	List<CAnimParticle> removeDestroyIndicator = new ArrayList<CAnimParticle>();
	CTower fingerControledTower = null;
	public void reset() {
		
		doubleScale = false;
		dontSwitchScale = false;
		
		if (mainGame.isTV) {
			dontSwitchScale = true;
		}
		
		// layoutYOffset alone decides both scale flags, overriding the isTV setting above.
		if (mainGame.layoutYOffset == 0) {
			dontSwitchScale = false;
			doubleScale = false;
		}
		else {
			dontSwitchScale = true;
			doubleScale = true; 
		}
		
		
		startMap = true;
		globalDrawYOffset = mainGame.tileSafeArea.Y ;
		globalDrawXOffset = 0;
		isMapDrag = false;
		fingerControledTower = null;
		fingerTagetTimer = 0;
		cGamerscore = 0;
		freePlay = false;
		
		// Each explosion is reset before the list is emptied, so no pooled entry keeps its old
		// state.
		for (CExplosion entity : explosions) 
		{
			entity.reset();
		}
		
		explosions.clear();
		removeExplosions.clear();
		
		for (CAnimParticle entity : destroyIndicator) 
		{
			entity.isThere = false;
		}
		
		destroyIndicator.clear();
		removeDestroyIndicator.clear();
		
		for (dropSpecialInterface entity : dropSpecials) 
		{
		}
		
		dropSpecials.clear();
		removeDropSpecials.clear();
		
		specialTimer = 0;
		lastSpecialTimer = -1;

		newWaveTimer = newWaveTime;

		// Starts at 0, unlike the field default of 1.
		wave = 0;
		lives = 10;
		money = startMoney;
		killedEnemy = 0;
		lostEnemy = 0;
		gameTime = 0;
		towerIcons.hideIcons();
		resetTowerIcons();
		towerOptionsIcons.hideIcons();

		pause = false;
		levelDone = false;
		fastForward = 0;

		// tower must hold at least maxTower entries.
		for (int i = 0; i < maxTower; i++) {

			tower[i].removeTower();
		}
	}

	int cGamerscore;
	/**
	 * Free play skips all scoring, so only the wave record and the saves below run.
	 */
	public void setLevelDone() {
		levelDone = true;
		
		if (freePlay == false)
		{
		
			int killedScore = 0;
			
			killedScore = killedEnemy*20;
		
	
			if (lives > 0)
			{
				stampDone = false;
				stampAlpha = 1;
				nextStamp = false;
				// Integer division, so 149 gives 2 and 150 gives 3.
				levelDoneBossCount = cGamerscore / 50;
				levelDoneLivesCount = lives;
			
				if (nextLevelUnlocked)
				{
					// Shop credits are awarded and saved only when the level is won: 100 for an
					// unlock, plus cGamerscore, plus 10 per remaining life.
					mainGame.shopScreen.gamerScore += 100;
					mainGame.setUnlockAchievements();
				}
				
				currentStampTexture = null;
				mainGame.shopScreen.gamerScore += cGamerscore;
				mainGame.shopScreen.gamerScore += lives * 10;
				mainGame.shopScreen.save();
				currentLevelDoneGamerScore = 0;
			}
			
			
			int lostpoints = - lostEnemy;
			
			gameTimeBonus = 0;
	
			// Only a surviving player gets the time bonus, 3600 divided by seconds played; for
			// example 120 s gives 30, scaled to 30000 below.
			if (lives > 0)
				gameTimeBonus = (int) (3600 / gameTime);
			
			if (gameTimeBonus < 0)
				gameTimeBonus = 0;
	
			gameTimeBonus = gameTimeBonus * 1000;
	
			int wavescore = wave * 600;
	
			float percentfactor = (float) lives / 10;
	
			int percentbonus = (int) (wavescore * percentfactor);
	
			// Worked example: 30 kills give 600, 2 lost give -2, the 30000 time bonus, and wave 5
			// with 8 lives gives 3000 * 0.8 = 2400, for 32998 in total.
			score = killedScore + lostpoints + gameTimeBonus + percentbonus;
		
			// -1 means no record was beaten; levelDoneDraw then labels the value "Score" instead
			// of "Highscore".
			lastHighscore = -1;
			lastMaxWave = -1;
						
			if (score > mainGame.level[mainGame.currentLevel].highscore)
			{
				lastHighscore = mainGame.level[mainGame.currentLevel].highscore;
				mainGame.level[mainGame.currentLevel].highscore = score;			
			}
			
			mainGame.sendAllScore();
			
			
		}
		
		// Runs in free play as well, so the best wave reached is kept even when no score is
		// computed.
		if (wave > mainGame.level[mainGame.currentLevel].maxWave)
		{
			lastMaxWave = mainGame.level[mainGame.currentLevel].maxWave;
			mainGame.level[mainGame.currentLevel].maxWave = wave;
		}

		mainGame.saveGameState();
		mainGame.statistics.saveStatistics();
	}



	boolean freePlay = false;
	
	/**
	 * Continues past the end of the level: clears levelDone and starts the next wave straight away
	 * with a full timer.
	 */
	void setFreePlay()
	{
		freePlay = true;
		levelDone = false;
		newWaveTimer = newWaveTime;
		wave++;
		initNewWave(wave);
	}

}
