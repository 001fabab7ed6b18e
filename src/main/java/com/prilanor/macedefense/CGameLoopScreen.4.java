package com.prilanor.macedefense;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * The Screen for the main game loop, where all the action takes place and the
 * level gets loaded, updated and managed
 */
public class CGameLoopScreen extends GameScreen {

	// Active explosions and the pool they are taken from
	public List<CExplosion> explosions = new ArrayList<CExplosion>();
	int explosionArraySize = 50;
	CExplosion explosionArray[];
	List<CAnimParticle> destroyIndicator = new ArrayList<CAnimParticle>();
	CAnimParticle destroyIndicatorArray[];

	// Menus for the different game states
	public CMenu pauseMenu;
	public CMenu gameOverMenu;
	public CMenu victoryMenu;

	// The number of player lives left
	public int lives = 10;

	float gameTime;
	float levelfactor = 1.5f;

	// The level the player is on currently and the 2D array holding the level
	// tiles
	CLevel currentLevel;

	public CLevelTile[][] levelArray;

	// The total number of waves possible for the level
	public int maxWaves;

	// True when the level is finished, false otherwise
	public boolean levelDone;
	public boolean pause;

	MainActivity mainGame;
	SpriteBatch spriteBatch;

	CEnemyType EnemyType1;
	CEnemyType EnemyType2;
	CEnemyType EnemyType3;
	CEnemyType EnemyType4;
	CEnemyType EnemyType5;
	CEnemyType EnemyType6;
	CEnemyType EnemyType7;
	CEnemyType EnemyType8;
	CEnemyType EnemyType9;
	CEnemyType EnemyType10;
	CEnemyType EnemyType11;

	CEnemyType boss1Type;
	CEnemyType boss2Type;
	CEnemyType boss3Type;
	CEnemyType boss4Type;

	CTowerType TowerType1;
	CTowerType TowerType2;
	CTowerType TowerType3;
	CTowerType TowerType4;
	CTowerType TowerType5;
	CTowerType TowerType6;
	CTowerType TowerType7;
	CTowerType TowerType8;

	CTowerType BlockTowerType1;
	CTowerType BlockTowerType2;
	CTowerType BlockTowerType3;

	CTowerType SupportTowerType1;
	CTowerType SupportTowerType2;

	Texture2D impactParticle;

	Texture2D towerIconsArray[];// the icons for the available towers

	Vector2 pausePos;
	Texture2D pauseTexture;

	Vector2 tmpVec;

	float bountyFactor;

	// puts the default icon of every tower type back into the icon array
	void resetTowerIcons() {
		// Slots 0-7 hold the attack towers, 8-10 the block towers and 11-12 the support towers, so
		// the array needs at least 13 entries.
		towerIconsArray[0] = TowerType1.iconTexture2;
		towerIconsArray[1] = TowerType2.iconTexture2;
		towerIconsArray[2] = TowerType3.iconTexture2;
		towerIconsArray[3] = TowerType4.iconTexture2;
		towerIconsArray[4] = TowerType5.iconTexture2;
		towerIconsArray[5] = TowerType6.iconTexture2;
		towerIconsArray[6] = TowerType7.iconTexture2;
		towerIconsArray[7] = TowerType8.iconTexture2;
		towerIconsArray[8] = BlockTowerType1.iconTexture2;
		towerIconsArray[9] = BlockTowerType2.iconTexture2;
		towerIconsArray[10] = BlockTowerType3.iconTexture2;
		towerIconsArray[11] = SupportTowerType1.iconTexture2;
		towerIconsArray[12] = SupportTowerType2.iconTexture2;
	}

	// Init prepares the level to be loaded
	public void initGameLoop(CLevel newlevel) {
		currentLevel = newlevel;
		// The level must be loaded before levelArray, maxWaves and waypoints are read from it
		// below.
		currentLevel.loadLevel();

		// bountyFactor ends up between 1.0 and 1.3: 1.2 with special money visible, plus 0.1 for a
		// reward count of 5 or more.
		if (mainGame.shopScreen.specialmoney.visible) {
			bountyFactor = 1.2F;
		} else {
			bountyFactor = 1.0F;
		}
		if (mainGame.menuScreen.rewardClass.lastRewardCount >= 5) {
			bountyFactor += 0.1F;
		}

		// Each factor rises as the shop level approaches the end level: rangeFactor = 1.3 - 0.1 *
		// (endRange - shopRange), so endRange 5 with shopRange 3 gives 1.1, and a fully upgraded
		// tower gets 1.3.
		TowerType1.rangeFactor = 1.3f - 0.1f
				* (float) ((float) TowerType1.endRange - (float) TowerType1.shopRange);
		TowerType1.damageFactor = 1.3f - 0.1f
				* ((float) TowerType1.endDamage - (float) TowerType1.shopDamage);
		// Fire rate uses the flatter 1.15 / 0.05 scale, so the same gap of 2 levels gives 1.05.
		TowerType1.fireRateFactor = 1.15f - 0.05f
				* (((float) TowerType1.endFireRate) - ((float) TowerType1.shopFireRate));

		TowerType2.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType2.endRange - (float) TowerType2.shopRange);
		TowerType2.damageFactor = 1.3f - 0.1f
				* ((float) TowerType2.endDamage - (float) TowerType2.shopDamage);
		TowerType2.fireRateFactor = 1.15f - 0.05f
				* (((float) TowerType2.endFireRate) - ((float) TowerType2.shopFireRate));

		TowerType3.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType3.endRange - (float) TowerType3.shopRange);
		TowerType3.damageFactor = 1.3f - 0.1f
				* ((float) TowerType3.endDamage - (float) TowerType3.shopDamage);
		TowerType3.fireRateFactor = 1.15f - 0.05f
				* (((float) TowerType3.endFireRate) - ((float) TowerType3.shopFireRate));

		TowerType4.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType4.endRange - (float) TowerType4.shopRange);
		// Unlike the other tower types, TowerType4 scales damage on the flatter 1.15 / 0.05 scale.
		TowerType4.damageFactor = 1.15f - 0.05f
				* ((float) TowerType4.endDamage - (float) TowerType4.shopDamage);
		TowerType4.fireRateFactor = 1.15f - 0.05f
				* (((float) TowerType4.endFireRate) - ((float) TowerType4.shopFireRate));

		TowerType5.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType5.endRange - (float) TowerType5.shopRange);
		TowerType5.damageFactor = 1.3f - 0.1f
				* ((float) TowerType5.endDamage - (float) TowerType5.shopDamage);
		TowerType5.fireRateFactor = 1.15f - 0.05f
				* ((float) TowerType5.endFireRate - (float) TowerType5.shopFireRate);

		TowerType6.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType6.endRange - (float) TowerType6.shopRange);
		TowerType6.damageFactor = 1.3f - 0.1f
				* ((float) TowerType6.endDamage - (float) TowerType6.shopDamage);
		TowerType6.fireRateFactor = 1.15f - 0.05f
				* ((float) TowerType6.endFireRate - (float) TowerType6.shopFireRate);

		TowerType7.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType7.endRange - (float) TowerType7.shopRange);
		TowerType7.damageFactor = 1.3f - 0.1f
				* ((float) TowerType7.endDamage - (float) TowerType7.shopDamage);
		TowerType7.fireRateFactor = 1.15f - 0.05f
				* ((float) TowerType7.endFireRate - (float) TowerType7.shopFireRate);

		TowerType8.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType8.endRange - (float) TowerType8.shopRange);
		TowerType8.damageFactor = 1.3f - 0.1f
				* ((float) TowerType8.endDamage - (float) TowerType8.shopDamage);
		TowerType8.fireRateFactor = 1.15f - 0.05f
				* ((float) TowerType8.endFireRate - (float) TowerType8.shopFireRate);

		// Reset before the checks so a previous level's factor never carries over; thresholds go
		// from highest down, and levels below 14 keep 1.5.
		levelfactor = 1.5f;
		if (mainGame.currentLevel >= 49) {
			levelfactor = 3.3f;
		} else if (mainGame.currentLevel >= 44) {
			levelfactor = 3.0f;
		} else if (mainGame.currentLevel >= 29) {
			levelfactor = 2.3f;
		} else if (mainGame.currentLevel >= 24) {
			levelfactor = 2.1f;
		} else if (mainGame.currentLevel >= 19) {
			levelfactor = 1.9f;
		} else if (mainGame.currentLevel >= 14) {
			levelfactor = 1.7f;
		}

		levelArray = currentLevel.levelArray;
		maxWaves = currentLevel.maxWaves;
		// Cleared so a finished previous level does not immediately end this one.
		levelDone = false;
		// every enemy type gets its own copy of the level's waypoints
		CWaypoints path1 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path2 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path3 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path4 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path5 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path6 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path7 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path8 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints path9 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);
		CWaypoints path10 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);
		CWaypoints path11 = currentLevel.waypoints.generateWaypointsWithOffset(
				0, 0);

		CWaypoints pathBoss1 = currentLevel.waypoints
				.generateWaypointsWithOffset(0, 0);
		CWaypoints pathBoss2 = currentLevel.waypoints
				.generateWaypointsWithOffset(0, 0);
		CWaypoints pathBoss3 = currentLevel.waypoints
				.generateWaypointsWithOffset(0, 0);
		CWaypoints pathBoss4 = currentLevel.waypoints
				.generateWaypointsWithOffset(0, 0);

		EnemyType1.setWaypoints(path1);
		EnemyType2.setWaypoints(path2);
		EnemyType3.setWaypoints(path3);
		EnemyType4.setWaypoints(path4);
		EnemyType5.setWaypoints(path5);
		EnemyType6.setWaypoints(path6);
		EnemyType7.setWaypoints(path7);
		EnemyType8.setWaypoints(path8);
		EnemyType9.setWaypoints(path9);
		EnemyType10.setWaypoints(path10);
		EnemyType11.setWaypoints(path11);
		boss1Type.setWaypoints(pathBoss1);
		boss2Type.setWaypoints(pathBoss2);
		boss3Type.setWaypoints(pathBoss3);
		boss4Type.setWaypoints(pathBoss4);

	}

	// spawns an impact particle near the given location
	public void indicateDamage(Vector2 location) {

		// Only the first 50 slots are searched; when all are in use, no particle is spawned.
		for (int i = 0; i < 50; i++) {
			if (!destroyIndicatorArray[i].isThere) {
				tmpVec.X = location.X + mainGame.randomNext(-10, 10);
				tmpVec.Y = location.Y + mainGame.randomNext(-10, 10);
				destroyIndicatorArray[i].init(tmpVec, 0.25f,
						impactParticle.Width, impactParticle.Height, 1.0f);
				destroyIndicatorArray[i].userData = 1;
				destroyIndicator.add(destroyIndicatorArray[i]);

				break;
			}
		}

	}

	// spawns a destroy particle sized by the specified gold reward (goldreward)
	public void indicateDestroy(int goldreward, Vector2 startpos) {
		// Shares the 50-slot pool with indicateDamage, so busy impact particles can crowd out
		// destroy particles and the reverse.
		for (int i = 0; i < 50; i++) {
			if (!destroyIndicatorArray[i].isThere) {
				// The size scales the texture to the reward in pixels, e.g. a reward of 16 on a 32
				// pixel wide texture gives 0.5.
				float sizefactor = 1.0f
						/ destroyIndicatorArray[i].anim.getTexture().Width
						* (float) goldreward;
				tmpVec.X = startpos.X + mainGame.randomNext(-10, 10);
				tmpVec.Y = startpos.Y + mainGame.randomNext(-10, 10);
				destroyIndicatorArray[i]
						.init(tmpVec,
								-1.0f,
								destroyIndicatorArray[i].anim.getTexture().Width,
								destroyIndicatorArray[i].anim.getTexture().Height,
								sizefactor);

				destroyIndicator.add(destroyIndicatorArray[i]);
				destroyIndicatorArray[i].anim.play(1);

				break;
			}
		}

	}

	/**
	 * Returns the first unused pooled explosion, or null once all explosionArraySize slots are
	 * active.
	 */
	CExplosion getFreeExplosion() {

		for (int i = 0; i < explosionArraySize; i++) {
			if (!explosionArray[i].isThere) {
				return explosionArray[i];
			}
		}
		return null;
	}

	public void indicateImpact(Vector2 position, float damage,
			CAnimObject animObject) {

		CExplosion newExplosion = getFreeExplosion();
		// With the pool exhausted, the impact is dropped rather than a new explosion allocated.
		if (newExplosion == null) {
			return;
		}

		// Explosion width ends up twice the damage in pixels, e.g. damage 16 on a 64 pixel wide
		// animation gives 0.5.
		float sizefactor = 2.0f * damage
				* (1.0f / animObject.getTexture().Width);
		newExplosion.init(position, sizefactor, animObject);
		explosions.add(newExplosion);

	}

	public String getLevelTimeString() {
		// Fractional seconds are truncated, e.g. 125.7 becomes "2 min 5 sec ".
		int timeint = (int) gameTime;
		int timemin = timeint / 60;
		int timesec = timeint - timemin * 60;

		String levelTimeString = "" + timemin + " min " + timesec + " sec ";
		return levelTimeString;
	}

	@Override
	public void draw(Color tint) {

		spriteBatch.Begin();

		if (!levelDone && !pause)
			drawInGame(tint);
		else {
			// All three channels become half of tint's red, so a white tint dims the scene to mid
			// grey behind the pause or result overlay.
			Color darkTint = new Color(tint);
			darkTint.g = tint.r / 2;
			darkTint.b = darkTint.g;
			darkTint.r = darkTint.g;
			drawInGame(darkTint);

		}

		// Overlays are drawn after the game scene so they appear on top of it within the same
		// Begin/End pair.
		if (pause) {
			spriteBatch.Draw(pauseTexture, pausePos, tint);
			pauseMenu.draw(tint);
		}

		if (levelDone) {
			levelDoneDraw(tint);
			// Whether the finished level counts as won is decided only by the remaining lives.
			if (lives > 0)
				victoryMenu.draw(tint);
			else
				gameOverMenu.draw(tint);
		}

		spriteBatch.End();

	}

}
