/*
 * Runs one level of the tower-defense game: it loads every tower, enemy, sound and HUD asset,
 * places and upgrades towers from touch input, spawns enemy waves and draws the map and HUD.
 * LoadContent builds the type objects and fixed pools (100 tower slots, 50 particle slots, 50
 * explosions), so it must run before anything else. initGameLoop then binds a level and
 * initNewWave allocates the enemy pool for one wave. Each frame, update handles input, specials,
 * spawning and wave progress, and draw renders several SpriteBatch passes, with an optional 1.5×
 * zoom matrix. Touches become map coordinates by dividing out that zoom and subtracting the shared
 * globalDraw offsets, and saveGameWave/loadGameWave persist a running wave as XML.
 */
package com.prilanor.macedefense;
import com.prilanor.engine.BlendState;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CMatrix;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Screen for the main game loop, where all the action takes place and the
 * level gets loaded, updated and managed
 *
 * LoadContent builds the types, textures, menus, positions and pools, so those fields stay null
 * until it has run.
 */
public class CGameLoopScreen extends GameScreen
{
	MainActivity mainGame;
	SpriteBatch spriteBatch;
	ContentManager				contentManager;

	// icons
	Texture2D					iconMoney;
	Texture2D					iconHeart;
	Texture2D					iconWaves;
	Texture2D					iconSellTexture;
	Texture2D					iconUpgrade;
	Texture2D					iconMaxUpgrade;
	Texture2D					iconNoUpgrade;
	Texture2D					iconFastForward0;
	Texture2D					iconFastForward1;
	Texture2D					iconFastForward2;
	Texture2D					iconPause;
	Texture2D					iconScale0;
	Texture2D					iconScale1;
	Texture2D					iconSpecialAir0;
	Texture2D					iconSpecialAir1;
	Texture2D					iconSpecialSplash0;
	Texture2D					iconSpecialSplash1;
	Texture2D					iconSpecialAtom0;
	Texture2D					iconSpecialAtom1;

	Vector2						iconSpecialAirPos;
	Vector2						iconSpecialAirTextPos;
	String						iconSpecialAirText;
	Vector2						iconSpecialSplashPos;
	Vector2						iconSpecialSplashTextPos;
	String						iconSpecialSplashText;
	Vector2						iconSpecialAtomPos;
	Vector2						iconSpecialAtomTextPos;
	String						iconSpecialAtomText;

	/**
	 * Opacity of the stop sign shown after tapping a locked tile: update sets it to 1 and lowers
	 * it by 2 per scaled second, and drawInGame draws the sign only while it is above 0.
	 */
	float						stopAlpha;
	Vector2						stopVector;

	Texture2D					positionSquare;

	// Textfiles
	String						moneyString;
	String						liveString;
	String						waveString;
	String						waveTimeString;
	// True when the level is finished, false otherwise
	public boolean				levelDone;

	Vector2						MoneyPos;
	Vector2						WavePos;
	Vector2						livesPos;
	Vector2						drawTowerPos;

	CTowerType					TowerType1;
	CTowerType					TowerType2;
	CTowerType					TowerType3;
	CTowerType					TowerType4;
	CTowerType					TowerType5;
	CTowerType					TowerType6;
	CTowerType					TowerType7;
	CTowerType					TowerType8;

	CTowerType					BlockTowerType1;
	CTowerType					BlockTowerType2;
	CTowerType					BlockTowerType3;

	CTowerType					SupportTowerType1;
	CTowerType					SupportTowerType2;

	CEnemyType					EnemyType1;
	CEnemyType					EnemyType2;
	CEnemyType					EnemyType3;
	CEnemyType					EnemyType4;
	CEnemyType					EnemyType5;
	CEnemyType					EnemyType6;
	CEnemyType					EnemyType7;
	CEnemyType					EnemyType8;
	CEnemyType					EnemyType9;
	CEnemyType					EnemyType10;
	CEnemyType					EnemyType11;

	CEnemyType					boss1Type;
	CEnemyType					boss2Type;
	CEnemyType					boss3Type;
	CEnemyType					boss4Type;

	/**
	 * Spawn order for the current wave, built by initEnemysLevelArray from the level's type codes
	 * and read in order through currentLevelArrayIndex; its length equals currentWaveMaxEnemy.
	 */
	CEnemyType[]				enemysLevelArray;
	/**
	 * Enemy pool for the current wave, reallocated by initNewWave with currentWaveMaxEnemy fresh
	 * objects; a slot is live while its isThere flag is set, and spawning reuses the first slot
	 * without it.
	 */
	public CEnemy[]				enemy;
	public float				enemyLevelFactor;
	/**
	 * Fixed pool of maxTower tower slots created once in LoadContent; placing a tower initialises
	 * the first slot whose isThere is false, and selling or reset calls removeTower on the slot.
	 */
	CTower[]					tower;

	CTowerIcons					towerIcons;
	Texture2D[]					towerIconsArray; // the icons for the available towers
	CTowerIcons					towerOptionsIcons;
	Texture2D[]					towerOptionsIconsArray;

	public CAnimObject			atomAnim;
	public CAnimObject			enemyExplosionAnim;
	public CAnimObject			enemyExplosionAnim2;
	public CAnimObject			fireAnim;
	public CAnimObject			splashAnim;
	public CAnimObject			splashAnim2;
	CAnimObject					speedReducer;
	CAnimObject					speedReducerBoss;

	public Texture2D			airDropTexture;
	public Texture2D			healthBarTexture;
	Texture2D					impactParticle;
	Texture2D					specialPositionerTexture;
	String						specialTimerText;
	Color						tmpColor;
	
	// Active explosions and the pool they are taken from
	public List<CExplosion>		explosions				= new ArrayList<CExplosion>();
	/**
	 * Explosions queued for removal: update resets each one and removes it from explosions after
	 * the update loop, then clears this list, so the active list is never changed while it is
	 * being iterated.
	 */
	public List<CExplosion>		removeExplosions		= new ArrayList<CExplosion>();
	/**
	 * Preallocated explosion objects handed out by getFreeExplosion; an entry is free while its
	 * isThere flag is false.
	 */
	CExplosion[]				explosionArray;
	int							explosionArraySize		= 50;

	boolean						freePlay				= false;

	CRectangle					tmpRect					= new CRectangle();

	/**
	 * Tower the player is aiming by hand after a long press; set in update when a held touch stays
	 * on a targeting tower for 0.2 scaled seconds, and cleared with disable() on release.
	 */
	CTower						fingerControledTower	= null;
	/**
	 * Seconds a touch has been held on a tower or icon; reset to 0 when the touch ends, and
	 * compared against 0.2 to start finger control.
	 */
	float						fingerTagetTimer		= 0;
	/**
	 * Aim point for the hand-controlled tower in map coordinates, kept between the tower's minimum
	 * and maximum radius by update.
	 */
	Vector2						fingerControlPos		= new Vector2();
	Texture2D					fingerAimTexture;
	Vector2						fingerPointerOigin;

	// PauseTexture and stop texture
	Texture2D					pauseTexture;
	Texture2D					stopTexture;

	// Pointer indicator Texture2D
	Texture2D					pointerTexture;
	Vector2						pointerOrigin;

	/**
	 * Live particles taken from destroyIndicatorArray; a userData of 1 marks an impact spark,
	 * drawn with impactParticle instead of its own animation.
	 */
	List<CAnimParticle>			destroyIndicator		= new ArrayList<CAnimParticle>();
	List<CAnimParticle>			removeDestroyIndicator	= new ArrayList<CAnimParticle>();
	CAnimParticle[]				destroyIndicatorArray;

	// tower setter
	public int					selectedTower			= -1;

	/**
	 * True while the player drags the special-item target marker; the marker then follows the
	 * finger instead of the normal tap handling.
	 */
	boolean						moveSpecial				= false;

	/**
	 * Blink timer for the spawn pointer: it counts down from 1, is reset to 1 once below 0, and
	 * the pointer is drawn only while it is at or below 0.5.
	 */
	float						pointerDrawTimer		= 0;

	int							startMoney				= 300;
	// ingamemoney
	public int					money;
	public int					spentMoney;

	// maxtower
	int							maxTower				= 100; // 100 is the max Tower that can be set

	// mapslayout, level
	public CLevelTile[][]		levelArray;
	int							currentLevelArrayIndex	= 0;

	// lives
	// The number of player lives left
	public int					lives					= 10;
	int							killedEnemy;
	int							lostEnemy;
	float						gameTime;
	int							score;
	int							lastHighscore;
	int							lastMaxWave;

	public int					wave					= 1;
	//per wave per level
	// The total number of waves possible for the level
	public int					maxWaves;
	public int					currentWaveMaxEnemy;
	/**
	 * Only used as the enemy count before the first initNewWave call; LoadContent copies it into
	 * currentWaveMaxEnemy.
	 */
	int							enemyWave1				= 10;
	/**
	 * Enemies of the current wave that have not been spawned yet; a wave counts as finished only
	 * when this is 0 and no enemy slot is live.
	 */
	int							neededSpawnedEnemys;

	float						newWaveTime				= 5;
	/**
	 * Countdown to the next wave; while above 0 the HUD shows it and enemies are not spawned or
	 * updated.
	 */
	float						newWaveTimer			= newWaveTime;

	/**
	 * Speed mode cycled by the fast-forward button: 0 runs one simulation pass per frame, 1 two
	 * passes and 2 four passes; losing an enemy or leaving pause resets it to 0.
	 */
	int							fastForward				= 0;
	public boolean				pause					= false;
	boolean						nextLevelUnlocked		= false;

	/**
	 * Countdown of a special-item drop: activateSpecial sets it to 6, and any value above 1 means
	 * the target marker is shown and movable; at 1 or below the drop happens.
	 */
	float						specialTimer			= 0;
	/**
	 * Whole-second value last shown for specialTimer, so the countdown string is only rebuilt when
	 * the second changes; -1 forces the next refresh.
	 */
	int							lastSpecialTimer		= -1;
	/**
	 * Difficulty value chosen by initGameLoop from the level index, from 1.5 up to 3.3.
	 */
	float						levelfactor				= 1.5F;

	/**
	 * Position where the next special item lands, in map coordinates; activateSpecial moves it
	 * back to the start point and dragging moves it with the finger.
	 */
	Vector2						specialPositioner		= (new Vector2(1024.0F, 768.0F));
	Vector2						specialPositionerOrigin	= new Vector2();

	List<dropSpecialInterface>	dropSpecials			= new ArrayList<dropSpecialInterface>();
	List<dropSpecialInterface>	removeDropSpecials		= new ArrayList<dropSpecialInterface>();

	/**
	 * Special chosen by activateSpecial; its start value matches none of AIR, ATOM or SPLASH.
	 */
	int							currentSpecial			= 4;

	final int					AIR						= 1;
	final int					ATOM					= 2;
	final int					SPLASH					= 3;

	/**
	 * Bonus points earned this level: each killed enemy type with a nonzero gamerScore adds
	 * gamerScore × bountyFactor, and setLevelDone adds the total to the shop score and divides it
	 * by 50 to count boss stamps.
	 */
	int							cGamerscore				= 0;
	int							currentLevelDoneGamerScore = 0;
	/**
	 * Set by initNewWave when the wave contains a boss code; update plays the boss sound once when
	 * the wave countdown reaches 0 and then clears it.
	 */
	boolean						isBossinWave			= false;

	/**
	 * Zoom matrix for the doubled view, set in LoadContent to scale x and y by doubleScaleFactor;
	 * every map draw pass uses it while doubleScale is true.
	 */
	CMatrix						doubleMatrix			= new CMatrix();
	float						helpButtonAlpha			= 0F;

	float						doubleScaleFactor		= 1.5F;
	// The level the player is on currently and the 2D array holding the level
	// tiles
	CLevel						currentLevel			= null;
	/**
	 * Time until the next enemy spawns; spawning sets it to 0.5 for EnemyType10 and to
	 * addEnemyTime otherwise.
	 */
	float						addEnemyTimer			= 0;
	float						addEnemyTime			= 1;
	/**
	 * True while the finger drags the map; the drag ends on the first frame without a touch.
	 */
	boolean						isMapDrag				= false;

	CTimedSound					fireSnd;
	CTimedSound					rocketSnd;
	CTimedSound					canonSnd;
	CTimedSound					gunSnd;
	CTimedSound					flakSnd;
	CTimedSound					laserSnd;
	CTimedSound					atomSnd;
	CTimedSound					artillerySnd;
	CTimedSound[]				explosionSnd;
	CSound						bossSnd;

	/**
	 * Scroll offsets of the map view: drawing adds them to world positions and touch handling
	 * subtracts them, in zoomed units while doubleScale is set; clampGlobalDrawOffset keeps them
	 * in range.
	 */
	float						globalDrawYOffset		= 0;
	float						globalDrawXOffset		= 0;

	/**
	 * Whether the last simulation pass found no live enemy; together with neededSpawnedEnemys == 0
	 * it ends a wave.
	 */
	boolean						allEnemydeath			= false;
	/**
	 * Whether the map is drawn through doubleMatrix; touches are divided by doubleScaleFactor when
	 * it is set.
	 */
	boolean						doubleScale				= true;

	Vector2						stampPos				= new Vector2(854.0F, 950.0F);
	float						stampAlpha				= 1F;

	/**
	 * Stamps still to show on the victory screen: one boss stamp per 50 points of cGamerscore and
	 * one saved-lives stamp per remaining life, consumed by updateStampCount.
	 */
	int							levelDoneBossCount		= 0;
	int							levelDoneLivesCount		= 0;
	/**
	 * Set after the last stamp of a group so the next fade step shows an empty slot before the
	 * next group starts.
	 */
	boolean						nextStamp				= false;
	boolean						stampDone				= false;
	Texture2D					currentStampTexture		= null;
	
	Vector2						victoryTextPos;
	Vector2						gameOverTextPos;

	/**
	 * Hides the zoom button and blocks zoom toggling; reset sets it from the layout offset.
	 */
	boolean						dontSwitchScale			= false;

	/**
	 * True until the level-start scroll-in has finished; update returns early while it runs.
	 */
	boolean						startMap				= true;

	/**
	 * Time part of the score, computed in setLevelDone as whole 3600 / gameTime times 1000.
	 */
	int							gameTimeBonus			= 0;

	Vector2						killedEnemysPos;
	Vector2						killedEnemysPos2;
	Vector2						gameTimePos;
	Vector2						gameTimePos2;
	Vector2						wavesCompletedPos;
	Vector2						wavesCompletedPos2;
	Vector2						gamerscorePos;
	Vector2						gamerscorePos2;
	Vector2						spentMoneyPos;
	Vector2						spentMoneyPos2;
	Vector2						highScorePos;
	Vector2						highScorePos2;
	Vector2						dkilledEnemysPos;
	Vector2						dkilledEnemysPos2;
	Vector2						dgameTimePos;
	Vector2						dgameTimePos2;
	Vector2						dwavesCompletedPos;
	Vector2						dwavesCompletedPos2;
	Vector2						dspentMoneyPos;
	Vector2						dspentMoneyPos2;
	Texture2D					creditsBossKill;
	Texture2D					creditsLevelunlocked;
	Texture2D					creditsSavedLives;

	
	Vector2						fastForwardButtonPos;
	CRectangle					fastForwardButtonRect;
	Vector2						pauseButtonPos;
	CRectangle					pauseButtonRect;
	Vector2						waveTimePos;
	Vector2						scaleButtonPos;
	Vector2						helpButtonPos;
	Vector2						pausePos;

	// Menus for the different game states
	public CMenu				pauseMenu;
	public CMenu				victoryMenu;
	
	public Texture2D			positionCircleTexture;
	public Texture2D			minPositionCircleTexture;
	
	CRectangle scaleButtonRect;
	CRectangle helpButtonRect;
	
	public CMenu	gameOverMenu;
	
	Texture2D helpButton;

	Texture2D textGameOverTexture;

	Texture2D textVictoryTexture;

	Vector2						tmpVec					= new Vector2();
	Vector2						tmpVec2					= new Vector2();
	Vector2						tmpVec3					= new Vector2();
	/**
	 * Multiplier on kill money and bonus points, set by initGameLoop from the shop upgrade and the
	 * reward count.
	 */
	float						bountyFactor			= 1.0F;

	/**
	 * Only keeps the game and sprite batch references; assets and pools are created later by
	 * LoadContent.
	 */
	public CGameLoopScreen(MainActivity mainGame)
	{
		this.mainGame = mainGame;
		spriteBatch = MainActivity.spriteBatch;
	}

	/**
	 * Creates the drop object for currentSpecial at pos and appends it to dropSpecials, which
	 * update and drawInGame iterate until it is queued in removeDropSpecials.
	 */
	void dropSpecial(Vector2 pos)
	{
		dropSpecialInterface special = null;

		if (currentSpecial == AIR)
			special = new CSpecialDropAir(mainGame, pos, airDropTexture);
		else if (currentSpecial == ATOM)
			special = new CSpecialDropAtom(mainGame, pos);
		else if (currentSpecial == SPLASH)
			special = new CSpecialDropSpash(mainGame, pos);

		dropSpecials.add(special);
	}

	/**
	 * Puts the target marker back at its start point and starts a 6-second countdown for the
	 * chosen special; the drop itself happens later in updateSpecialTimer.
	 */
	void activateSpecial(int special)
	{
		specialPositioner.X = 1024.0F;
		specialPositioner.Y = 768.0F;
		specialTimer = 6.0F;
		currentSpecial = special;
	}

	/**
	 * Counts the special timer down and drops the item once it reaches 1. Clamping the timer to 1
	 * makes every specialTimer > 1 test fail afterwards, which hides the marker and stops further
	 * ticks, and resetting lastSpecialTimer to -1 makes the next activation rebuild the text.
	 */
	void updateSpecialTimer(float elapsed)
	{
		specialTimer -= elapsed;

		// refresh the countdown text only when the whole second changes
		if ((int) specialTimer != lastSpecialTimer)
		{
			lastSpecialTimer = (int) specialTimer;
			specialTimerText = Integer.toString(lastSpecialTimer);
		}

		if (specialTimer <= 1.0F)
		{
			specialTimer = 1.0F;
			lastSpecialTimer = -1;
			dropSpecial(specialPositioner);
		}
	}

	/**
	 * Passing 0 refreshes the countdown text right away, since lastSpecialTimer is -1: the marker
	 * first shows 6, and a drop follows about 5 scaled seconds later.
	 */
	void activateSpecialAir()
	{
		activateSpecial(AIR);
		updateSpecialTimer(0.0F);
	}

	void activateSpecialAtom()
	{
		activateSpecial(ATOM);
		updateSpecialTimer(0.0F);
	}

	void activateSpecialSplash()
	{
		activateSpecial(SPLASH);
		updateSpecialTimer(0.0F);
	}

	// right-aligns the count text inside the icon
	void setSpecialAirCount(int count)
	{
		iconSpecialAirText = Integer.toString(mainGame.shopScreen.specialAir);
		iconSpecialAirTextPos.X = iconSpecialAir0.Width - mainGame.Font.MeasureString(iconSpecialAirText).X - 28.0F;
		iconSpecialAirTextPos.X += iconSpecialAirPos.X;
	}

	void setSpecialSplashCount(int count)
	{
		iconSpecialSplashText = Integer.toString(mainGame.shopScreen.specialSplash);
		iconSpecialSplashTextPos.X = iconSpecialSplash0.Width - mainGame.Font.MeasureString(iconSpecialSplashText).X - 28.0F;
		iconSpecialSplashTextPos.X += iconSpecialSplashPos.X;
	}

	void setSpecialAtomCount(int count)
	{
		iconSpecialAtomText = Integer.toString(mainGame.shopScreen.specialAtom);
		iconSpecialAtomTextPos.X = iconSpecialAtom0.Width - mainGame.Font.MeasureString(iconSpecialAtomText).X - 28.0F;
		iconSpecialAtomTextPos.X += iconSpecialAtomPos.X;
	}

	/**
	 * Writes the running wave to XML: root attributes hold the economy, counters and wave timer,
	 * then one Tower element per placed tower and one Enemy element per live enemy. loadGameWave
	 * reads the same names back, so attribute names and type codes must stay in step with it.
	 */
	public void saveGameWave(String filename)
	{
		xmlDocWriter doc = MiscHelper.startDoc(filename, "SaveGame");

		MiscHelper.writeAttribute(doc, "money", Integer.toString(money));
		MiscHelper.writeAttribute(doc, "spentMoney", Integer.toString(spentMoney));
		MiscHelper.writeAttribute(doc, "cGamerscore", Integer.toString(cGamerscore));
		MiscHelper.writeAttribute(doc, "lives", Integer.toString(lives));
		MiscHelper.writeAttribute(doc, "killedEnemy", Integer.toString(killedEnemy));
		MiscHelper.writeAttribute(doc, "lostEnemy", Integer.toString(lostEnemy));
		MiscHelper.writeAttribute(doc, "freePlay", Boolean.toString(freePlay));
		MiscHelper.writeAttribute(doc, "gameTime", Float.toString(gameTime));
		MiscHelper.writeAttribute(doc, "wave", Integer.toString(wave));
		MiscHelper.writeAttribute(doc, "newWaveTimer", Float.toString(newWaveTimer));
		MiscHelper.writeAttribute(doc, "neededSpawnedEnemys", Integer.toString(neededSpawnedEnemys));
		MiscHelper.writeAttribute(doc, "currentLevelArrayIndex", Integer.toString(currentLevelArrayIndex));

		// write towerstates

		for (int i = 0; i < maxTower; i++)
		{
			if (tower[i].isThere)
			{
				// calculate towertype
				int type = 0;

				// Type codes 1 to 13 must match the switch in loadGameWave; a tower whose type
				// matches none of these keeps code 0.
				if (tower[i].type == TowerType1)
					type = 1;
				else if (tower[i].type == TowerType2)
					type = 2;
				else if (tower[i].type == TowerType3)
					type = 3;
				else if (tower[i].type == TowerType4)
					type = 4;
				else if (tower[i].type == TowerType5)
					type = 5;
				else if (tower[i].type == TowerType6)
					type = 6;
				else if (tower[i].type == TowerType7)
					type = 7;
				else if (tower[i].type == TowerType8)
					type = 8;
				else if (tower[i].type == BlockTowerType1)
					type = 9;
				else if (tower[i].type == BlockTowerType2)
					type = 10;
				else if (tower[i].type == BlockTowerType3)
					type = 11;
				else if (tower[i].type == SupportTowerType1)
					type = 12;
				else if (tower[i].type == SupportTowerType2)
					type = 13;

				MiscHelper.startElement(doc, "Tower");

				MiscHelper.writeAttribute(doc, "type", Integer.toString(type));
				MiscHelper.writeAttribute(doc, "level", Integer.toString(tower[i].level));
				MiscHelper.writeAttribute(doc, "lifeTime", Float.toString(tower[i].lifeTime));
				// Tower positions are stored as whole tile coordinates, while enemy positions
				// below are stored as floats.
				MiscHelper.writeAttribute(doc, "XPos", Integer.toString((int) tower[i].tilePos.X));
				MiscHelper.writeAttribute(doc, "YPos", Integer.toString((int) tower[i].tilePos.Y));

				MiscHelper.writeAttribute(doc, "rotation", Float.toString(tower[i].rotation));
				MiscHelper.writeAttribute(doc, "currentRotation", Float.toString(tower[i].currentRotation));

				MiscHelper.endElement(doc, "Tower");
			}
		}

		// write enemys
		for (int i = 0; i < currentWaveMaxEnemy; i++)
		{
			if (enemy[i].isThere)
			{
				MiscHelper.startElement(doc, "Enemy");

				MiscHelper.writeAttribute(doc, "health", Float.toString(enemy[i].currentHealth));

				MiscHelper.writeAttribute(doc, "currentShield", Float.toString(enemy[i].currentShield));
				// The spawn index lets loadGameWave look the enemy type back up in
				// enemysLevelArray.
				MiscHelper.writeAttribute(doc, "index", Integer.toString(enemy[i].index));
				MiscHelper.writeAttribute(doc, "slowtime", Float.toString(enemy[i].slowTime));

				MiscHelper.writeAttribute(doc, "rotation", Float.toString(enemy[i].rotation));
				MiscHelper.writeAttribute(doc, "currentRotation", Float.toString(enemy[i].currentRotation));
				MiscHelper.writeAttribute(doc, "waypoint", Integer.toString(enemy[i].currentWayPoint));
				MiscHelper.writeAttribute(doc, "XPos", Float.toString(enemy[i].pos.X));
				MiscHelper.writeAttribute(doc, "YPos", Float.toString(enemy[i].pos.Y));

				MiscHelper.endElement(doc, "Enemy");
			}
		}

		MiscHelper.endDoc(doc, filename, "SaveGame");

	}

	/**
	 * Restores a wave written by saveGameWave and returns false when openDoc finds no document.
	 * initGameLoop rebinds the current level first, then the scalar state is read, towers are
	 * rebuilt, initNewWave reallocates the enemy pool and spawn list, and enemies are placed into
	 * that new pool.
	 */
	public boolean loadGameWave(String name) {
		xmlDoc lDoc = MiscHelper.openDoc(name);
		if (lDoc != null) {
			Element docElement = MiscHelper.loadDoc(lDoc);
			initGameLoop(mainGame.level[mainGame.currentLevel]);
			money = MiscHelper.parseIntegerOfElementAttribute(docElement, "money");				
			spentMoney=MiscHelper.parseIntegerOfElementAttribute(docElement, "spentMoney");
			cGamerscore=MiscHelper.parseIntegerOfElementAttribute(docElement, "cGamerscore");
			lives=MiscHelper.parseIntegerOfElementAttribute(docElement, "lives");
			wave=MiscHelper.parseIntegerOfElementAttribute(docElement, "wave");
			killedEnemy=MiscHelper.parseIntegerOfElementAttribute(docElement, "killedEnemy");
			lostEnemy=MiscHelper.parseIntegerOfElementAttribute(docElement, "lostEnemy");
			freePlay=MiscHelper.parseBooleanOfElementAttribute(docElement, "freePlay");
			gameTime=MiscHelper.parseFloatOfElementAttribute(docElement, "gameTime");
			NodeList nodes = docElement.getElementsByTagName("Tower");
			// Each Tower node takes the first free slot; when all maxTower slots are taken, the
			// node is skipped.
			for (int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i);
		    	NamedNodeMap attributes = node.getAttributes();
		    	for (int j=0; j<maxTower; j++) {
				    if (!tower[j].isThere) 
				    {
				    	int type = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"type");
				    	// A code outside 1 to 13 leaves the slot without init, but the position,
				    	// upgrade and rotation values are still applied to it.
				    	switch(type) 
				    	{
					    	case 1:
					    		tower[j].init(TowerType1);
					    		break;
					    	case 2:
					    		tower[j].init(TowerType2);
					    		break;
					    	case 3:
					    		tower[j].init(TowerType3);
					    		break;
					    	case 4:
					    		tower[j].init(TowerType4);
					    		break;
					    	case 5:
					    		tower[j].init(TowerType5);
					    		break;
					    	case 6:
					    		tower[j].init(TowerType6);
					    		break;
					    	case 7:
					    		tower[j].init(TowerType7);
					    		break;
					    	case 8:
					    		tower[j].init(TowerType8);
					    		break;
					    	case 9:
					    		tower[j].init(BlockTowerType1);
					    		break;
					    	case 10:
					    		tower[j].init(BlockTowerType2);
					    		break;
					    	case 11:
					    		tower[j].init(BlockTowerType3);
					    		break;
					    	case 12:
					    		tower[j].init(SupportTowerType1);
					    		break;
					    	case 13:
					    		tower[j].init(SupportTowerType2);
					    		break;
					    	
				    	}
				    	int xPos = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"XPos");
				    	int yPos = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"YPos");
				    	// Position is set before upgrade(level) so the tower has its place before
				    	// its level is raised.
				    	tower[j].setTilePos(xPos, yPos);
				    	int level = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"level");				    	
				    	tower[j].upgrade(level);
				    	tower[j].lifeTime=MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"lifeTime");
				    	tower[j].rotation=MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"rotation");
				    	tower[j].currentRotation=MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"currentRotation");
				    	break; 
				    }
		    	}
		    }
			
			
			// Must run before newWaveTimer, neededSpawnedEnemys and currentLevelArrayIndex are read
			// back, because it resets them and rebuilds the enemy and type arrays that the Enemy
			// nodes below are loaded into.
			initNewWave(wave);
			newWaveTimer=MiscHelper.parseFloatOfElementAttribute(docElement, "newWaveTimer");
			neededSpawnedEnemys=MiscHelper.parseIntegerOfElementAttribute(docElement, "neededSpawnedEnemys");
			currentLevelArrayIndex=MiscHelper.parseIntegerOfElementAttribute(docElement, "currentLevelArrayIndex");
			nodes = docElement.getElementsByTagName("Enemy");
			for (int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i);
		    	NamedNodeMap attributes = node.getAttributes();
		    	// Each Enemy node takes the first free slot of the freshly allocated pool; the
		    	// saved index picks its type from enemysLevelArray and must be smaller than its
		    	// length.
		    	for (int j=0; j<currentWaveMaxEnemy; j++) {
				    if (!enemy[j].isThere) 
				    {
				    	float health = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"health");
				    	float currentShield = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"currentShield");
				    	int index = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"index");
				    	float slowtime = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"slowtime");
				    	float rotation = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"rotation");
				    	float currentRotation = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"currentRotation");
				    	int currentWayPoint = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"waypoint");
				    	float posx = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"XPos");
				    	float posy = MiscHelper.parseFloatOfNamedNodeMapItem(attributes,"YPos");
				    	// init comes before the other fields because the restored position,
				    	// rotation, health and shield must overwrite the values init sets.
				    	enemy[j].init(enemysLevelArray[index],index);
				    	
				    	enemy[j].slowTime=slowtime;
				    	enemy[j].currentWayPoint=currentWayPoint;
				    	enemy[j].setPos(posx, posy);
				    	enemy[j].rotation=rotation;
				    	enemy[j].currentRotation=currentRotation;
				    	enemy[j].setCurrentHealth(health);
				    	enemy[j].currentShield=currentShield;
				    	
				    	break; 
				    }
		    	}
			}
			
		}
		else{
			return false;
		}
		return true;
	}

	// resisted bullet types deal half damage
	public int getDamage(CEnemy target, CBulletType type, int initialDamage) {
		if (target.type.bulletResistend==null)
			return initialDamage;
		for (int i=0; i<target.type.bulletResistend.length; i++) {
			if (target.type.bulletResistend[i]==type) {
				return (int) (initialDamage/2.0f);
			}
		}
		return initialDamage;
	}

	/**
	 * Returns the live enemy farthest from pos that is still strictly inside radius r, or null.
	 * Because the best distance starts at 0, an enemy exactly at pos is never chosen, and on equal
	 * distances the lower index wins.
	 */
	public CEnemy getFarestEnemy(Vector2 pos, float r)
	{
		int found = -1;
		float farest = 0;
		float dis;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				// Adding zero copies the enemy position into the shared scratch vector, so the
				// following Sub changes tmpVec and not the enemy.
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				dis = tmpVec.Length(); 
				if (dis>farest) {
					if (dis<r) {

						found=i;
						farest=dis;
					}
				}
			}
		}
		if (found>=0)
			return enemy[found];
		return null;
	}

	/**
	 * Among live enemies whose distance from pos lies in [minr, r], picks the one with the
	 * smallest squared distance to mPos whose fireTime is 0 or less. If every enemy in range has
	 * fireTime above 0, the plain nearest search runs instead.
	 */
	public CEnemy getNearestNotFlameEnemy(Vector2 pos, float minr,float r,Vector2 mPos) 
	{
		int found = -1;
		float nearestToPath = 1000000000;
		float dis;
		float disToPath;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				dis = tmpVec.Length(); 
				if (dis<=r && dis>=minr) {
					Vector2.Sub(mPos, enemy[i].pos, tmpVec);
					disToPath=tmpVec.LengthSquared();
					if (disToPath<nearestToPath && enemy[i].fireTime<=0f) {
						found=i;
						nearestToPath=disToPath;
					}
				}
			}
		}
		if (found>=0)
			return enemy[found];
		// no enemy without fire in range: fall back to any enemy
		return getNearestEnemy(pos, minr, r, mPos);
	}

	/**
	 * Picks the live enemy in the distance ring [minr, r] around pos with the smallest squared
	 * distance to mPos; returns null when the ring holds no enemy.
	 */
	public CEnemy getNearestEnemy(Vector2 pos,float minr, float r,Vector2 mPos) 
	{
		int found = -1;
		float nearestToPath = 1000000000;
		float dis;
		float disToPath;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				dis = tmpVec.Length(); 
				if (dis<=r && dis>=minr) {
					Vector2.Sub(mPos, enemy[i].pos, tmpVec);
					disToPath=tmpVec.LengthSquared();
					if (disToPath<nearestToPath) {
						found=i;
						nearestToPath=disToPath;
					}
				}
			}
		}
		if (found>=0)
			return enemy[found];
		return null;
	}

	/**
	 * Picks the live enemy with the highest walkSpeed whose squared distance from pos is at most
	 * r, so r acts as a squared radius (r = 10000 covers 100 units). Speeds must be above 0 to
	 * count, and ties keep the lower index.
	 */
	public CEnemy getFastestEnemy(Vector2 pos, float r)
	{
		int found = -1;
		float fastest = 0;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere){
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				if (tmpVec.LengthSquared()<=r) {
					if (enemy[i].walkSpeed>fastest){
						found=i;
						fastest=enemy[i].walkSpeed;
					}
				}
			}
		}
		if (found>=0)
			return enemy[found];
		 return null;
	}

	/**
	 * Same squared-radius test as getFastestEnemy, but keeps the lowest walkSpeed, starting from a
	 * large sentinel so any real speed replaces it.
	 */
	public CEnemy getSlowestEnemy(Vector2 pos, float r)
	{
		int found = -1;
		float slowest = 9999999f;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				if (tmpVec.LengthSquared()<=r) {
					if (enemy[i].walkSpeed<slowest){
						found=i;
						slowest=enemy[i].walkSpeed;
					}
				}
			}
		}
		if (found>=0)
			return enemy[found];
		return null;
	}

	/**
	 * Called when an enemy leaves play. On a kill it adds bounty × bountyFactor (bounty 15 at
	 * factor 1.2 gives 18), adds bonus points and plays one of three explosion sounds picked from
	 * a random value. An enemy that reached the target counts as lost and cancels fast forward. In
	 * both cases every tower drops the enemy as its target and a destroy particle sized to the
	 * enemy is spawned.
	 */
	public void reportDestroyEnemy(CEnemy aEnemy,boolean reachedTarget) 
	{		
		if (!reachedTarget) {
			money=(int)(money+aEnemy.bounty*bountyFactor);
			mainGame.statistics.addKilledEnemys();
			if (aEnemy.type.gamerScore!=0) {
				cGamerscore=(int) (cGamerscore+aEnemy.type.gamerScore*bountyFactor);
			}
			killedEnemy++;
			 int r = MainActivity.randomNext(100);
			 if (r>66)
				 explosionSnd[0].play();
			 else if (r>33)
				 explosionSnd[1].play();
			 else
				 explosionSnd[2].play();
		}
		else {
			lostEnemy++;
			fastForward=0;
			mainGame.statistics.addFailedEnemys();
		}
		// Clearing the target in every tower keeps towers from aiming at a slot that the pool may
		// reuse for a new enemy.
		for(int i=0;i<maxTower;i++) {
			if (tower[i].isThere) {
				tower[i].clearTarget(aEnemy);
			}
		}
		indicateDestroy((int)aEnemy.pointRect.Width, aEnemy.pos);
	}

	/**
	 * Maps type codes to enemy types in list order: 1 to 11 are regular enemies and 100 to 103
	 * bosses. An unknown code is skipped without advancing the index, leaving trailing null
	 * entries, and the list must not be longer than enemysLevelArray.
	 */
	public void initEnemysLevelArray(Vector<Integer> list) {
		int index=0;
		for (Integer l : list) {
			switch(l) {
				case 1:{
					enemysLevelArray[index++]=EnemyType1;					
				}
				break;
				case 2:{
					enemysLevelArray[index++]=EnemyType2;					
				}
				break;
				case 3:{
					enemysLevelArray[index++]=EnemyType3;					
				}
				break;
				case 4:{
					enemysLevelArray[index++]=EnemyType4;					
				}
				break;
				case 5:{
					enemysLevelArray[index++]=EnemyType5;					
				}
				break;
				case 6:{
					enemysLevelArray[index++]=EnemyType6;					
				}
				break;
				case 7:{
					enemysLevelArray[index++]=EnemyType7;					
				}
				break;
				case 8:{
					enemysLevelArray[index++]=EnemyType8;					
				}
				break;
				case 9:{
					enemysLevelArray[index++]=EnemyType9;					
				}
				break;
				case 10:{
					enemysLevelArray[index++]=EnemyType10;					
				}
				break;
				case 11:{
					enemysLevelArray[index++]=EnemyType11;					
				}
				break;
				case 100:{
					enemysLevelArray[index++]=boss1Type;					
				}
				break;
				case 101:{
					enemysLevelArray[index++]=boss2Type;					
				}
				break;
				case 102:{
					enemysLevelArray[index++]=boss3Type;					
				}
				break;
				case 103:{
					enemysLevelArray[index++]=boss4Type;					
				}
				break;
			}
		}
	}

	/**
	 * Prepares wave cwave: the wave definition wraps around the level's maxWaves, so with 10 waves
	 * wave 12 uses definition ((12 − 1) % 10) + 1 = 2. It allocates a new enemy pool and spawn
	 * list of the wave's size, resets the spawn counters and flags a boss when any code is 100 or
	 * higher.
	 */
	public void initNewWave(int cwave) {
		wave=cwave;
		int twave = ((cwave-1)%mainGame.level[mainGame.currentLevel].maxWaves)+1;
		currentWaveMaxEnemy = mainGame.level[mainGame.currentLevel].getWaveMaxEnemy(twave);
		neededSpawnedEnemys=currentWaveMaxEnemy;
		enemyLevelFactor = mainGame.level[mainGame.currentLevel].getEnemyLevelFactor(twave);
		enemy = new CEnemy[currentWaveMaxEnemy];
		currentLevelArrayIndex = 0;
		enemysLevelArray= new CEnemyType[currentWaveMaxEnemy];
		for (int i=0;i<currentWaveMaxEnemy;i++){
			enemy[i] = new CEnemy(mainGame);
		}
		Vector<Integer> list = mainGame.level[mainGame.currentLevel].getEnemyWaveTypes(twave);
		// boss types start at 100
		for (Integer l : list) {
			if (l>=100) {
				isBossinWave=true;
				break;
			}
		}
		initEnemysLevelArray(list); 
	}

    /**
     * Builds all shared assets once: the zoom matrix, the tower types with their animations,
     * bullets, sounds and upgrade ranges, then the tower pool, enemy and boss types, HUD icons and
     * positions, menus and the particle and explosion pools. The type objects it creates are
     * shared by every tower and enemy slot, so later per-level changes in initGameLoop apply to
     * all of them.
     */
    @Override
    public void LoadContent(ContentManager content) {

        doubleMatrix.setIdentityM();
        CMatrix.scaleM(doubleMatrix, doubleScaleFactor, doubleScaleFactor, 1.0f);
        helpButton = content.LoadTexture2D("gfx/icons/iconHelp");

        contentManager = content;

        // Gives the enemy loops a count before the first initNewWave; the enemy array itself is
        // only created there.
        currentWaveMaxEnemy = enemyWave1;

        creditsBossKill = content.LoadTexture2D("gfx/creditsBossKill");
        creditsLevelunlocked = content.LoadTexture2D("gfx/creditsLevelunlocked");
        creditsSavedLives = content.LoadTexture2D("gfx/creditsSavedLives");

        positionCircleTexture = content.LoadTexture2D("gfx/positionCircle");
        minPositionCircleTexture = content.LoadTexture2D("gfx/tower8/circle");

        ///////////////PARTICLE

        impactParticle= content.LoadTexture2D("gfx/particle/hit");


        /////////////////// TOWER

        //FINGER POINTER
        fingerAimTexture = content.LoadTexture2D("gfx/aim");
        // Center of the aim texture, used as the draw origin so the marker sits on the aim point.
        fingerPointerOigin = new Vector2(fingerAimTexture.Width/2,fingerAimTexture.Height/2) ;


        // Only the array is created here; the CTower objects are filled in after all types exist.
        tower =  new CTower[maxTower];
        //CANONS
        CAnimObject gun_canon1 = new CAnimObject(mainGame);
        CAnimObject gun_canon2 = new CAnimObject(mainGame);
        CAnimObject gun_canon3 = new CAnimObject(mainGame);
        //MUZZLE
        CAnimObject gun_muzzle1  = new CAnimObject(mainGame);
        CAnimObject gun_muzzle2  = new CAnimObject(mainGame);
        CAnimObject gun_muzzle3  = new CAnimObject(mainGame);
        //BULLETS
        CAnimObject gun_bullet1 = new CAnimObject(mainGame);
        CAnimObject gun_bullet2 = new CAnimObject(mainGame);
        CAnimObject gun_bullet3 = new CAnimObject(mainGame);

        gun_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/canon1")},1,5,-1);
        gun_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/canon2")},1,5,-1);
        gun_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/canon3")},1,5,-1);
        gun_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/muzzle1")},1,15,-1);
        gun_muzzle2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/muzzle2")},1,15,-1);
        gun_muzzle3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/muzzle3")},1,15,-1);

        gun_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/bullet1_1")},1,5,-1);
        gun_bullet2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/bullet2_1")},1,5,-1);
        gun_bullet3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower1/bullet3_1")},1,5,-1);

        //BULLET UPGRADES
        CBulletType gun_shot1 = new CBulletType(EBULLETTYPE.DAMAGE, 0,0,13,40,gun_bullet1,500*mainGame.scalePos.X,false,0,null,0);
        gun_shot1.scaleSplashRadiusDamage = 1;

        CBulletType gun_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,43,40,gun_bullet2,500*mainGame.scalePos.X,false,0,null,0);
        gun_shot2.scaleSplashRadiusDamage = 1;
        CBulletType gun_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,56,40,gun_bullet3,500*mainGame.scalePos.X,false,0,null,0);
        gun_shot3.scaleSplashRadiusDamage = 1;

        CSound gun_shotSnd = new CSound(mainGame, "snd/gunShot");

        gunSnd  = new CTimedSound(gun_shotSnd);


        TowerType1 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 35, 0.5f, 0f, 1.4f, 0.1f,
                new CAnimObject[] {gun_canon1,gun_canon2,gun_canon3},
                new CAnimObject[] {gun_muzzle1,gun_muzzle2,gun_muzzle3},
                gunSnd,
                140* mainGame.scalePos.X,
                new int[] {150,200,250},
                new CBulletType[]{gun_shot1, gun_shot2, gun_shot3 },
                content.LoadTexture2D("gfx/icons/iconGun1"),
                content.LoadTexture2D("gfx/icons/iconGun0"),
                content.LoadTexture2D("gfx/tower1/stand"));

        //UPGRADES damage, firerate, range
        TowerType1.startDamage = 2; TowerType1.shopDamage = 2; TowerType1.endDamage = 5;
        TowerType1.startFireRate = 7; TowerType1.shopFireRate = 7; TowerType1.endFireRate = 10;
        TowerType1.startRange= 3; TowerType1.shopRange = 3; TowerType1.endRange = 6;

        //////////////////////////////////////////////////////////////////  LASER TOWER ////////////////////////////////////////////////////
        CSound laser_shotSnd = new CSound(mainGame, "snd/laserShot");

        laserSnd  = new CTimedSound(laser_shotSnd);
        //CANONS
        CAnimObject laser_canon1 = new CAnimObject(mainGame);
        CAnimObject laser_canon2 = new CAnimObject(mainGame);
        CAnimObject laser_canon3 = new CAnimObject(mainGame);

        laser_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/canon1")},1,5,-1);
        laser_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/canon2")},1,5,-1);
        laser_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject laser_muzzle1  = new CAnimObject(mainGame);
        laser_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject laser_bullet1 = new CAnimObject(mainGame);
        laser_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower2/bullet1_1")},1,5,-1);
        //BULLET UPGRADES
        CBulletType laser_shot1 = new CBulletType(EBULLETTYPE.LEADING,0,0,25,25,laser_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType laser_shot2 = new CBulletType(EBULLETTYPE.LEADING,0,0,25,25,laser_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType laser_shot3 = new CBulletType(EBULLETTYPE.LEADING,0,0,25,25,laser_bullet1,400*mainGame.scalePos.X,false,0,null,0);


        // One muzzle animation object is shared by all three levels of this type.
        TowerType2 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 4, 2f, 0.8f, 1.2f, 0.1f,
                new CAnimObject[] {laser_canon1,laser_canon2,laser_canon3},
                new CAnimObject[] {laser_muzzle1,laser_muzzle1,laser_muzzle1},
                laserSnd,
                140* mainGame.scalePos.X,
                new int[] {200,300,400},
                new CBulletType[]{laser_shot1, laser_shot2, laser_shot3 },
                content.LoadTexture2D("gfx/icons/iconLaser1"),
                content.LoadTexture2D("gfx/icons/iconLaser0"),
                content.LoadTexture2D("gfx/tower2/stand"));


        //UPGRADES damage, firerate, range
        TowerType2.startDamage = 4; TowerType2.shopDamage = 4; TowerType2.endDamage = 7;
        TowerType2.startFireRate = 3; TowerType2.shopFireRate = 3; TowerType2.endFireRate = 6;
        TowerType2.startRange= 3; TowerType2.shopRange = 3; TowerType2.endRange = 6;


        //////////////////////////////////////////////////////////////////  FIRE TOWER ////////////////////////////////////////////////////
        CSound fire_shotSnd = new CSound(mainGame, "snd/fireShot");

        fireSnd  = new CTimedSound(fire_shotSnd);
        //CANONS
        CAnimObject fire_canon1 = new CAnimObject(mainGame);
        CAnimObject fire_canon2 = new CAnimObject(mainGame);
        CAnimObject fire_canon3 = new CAnimObject(mainGame);

        fire_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/canon1")},1,5,-1);
        fire_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/canon2")},1,5,-1);
        fire_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject fire_muzzle1  = new CAnimObject(mainGame);
        fire_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject fire_bullet1 = new CAnimObject(mainGame);
        fire_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower3/bullet1_1"),content.LoadTexture2D("gfx/tower3/bullet1_2")
                ,content.LoadTexture2D("gfx/tower3/bullet1_3"),content.LoadTexture2D("gfx/tower3/bullet1_4")},4,5,-1);
        //BULLET UPGRADES
        CBulletType fire_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,fire_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType fire_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,fire_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType fire_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,fire_bullet1,400*mainGame.scalePos.X,false,0,null,0);


        TowerType3 = new CTowerType(ELOCKINGMODE.NEAREST_NOTFLAME_FLAMER,34 , 3, 30, 2f, 0.8f, 1.2f, 0.1f,
                new CAnimObject[] {fire_canon1,fire_canon2,fire_canon3},
                new CAnimObject[] {fire_muzzle1,fire_muzzle1,fire_muzzle1},
                fireSnd,
                140* mainGame.scalePos.X,
                new int[] {250,375,500},
                new CBulletType[]{fire_shot1, fire_shot2, fire_shot3 },
                content.LoadTexture2D("gfx/icons/iconFire1"),
                content.LoadTexture2D("gfx/icons/iconFire0"),
                content.LoadTexture2D("gfx/tower3/stand"));


        //UPGRADES damage, firerate, range
        TowerType3.startDamage = 3; TowerType3.shopDamage = 3; TowerType3.endDamage = 6;
        TowerType3.startFireRate = 2; TowerType3.shopFireRate = 2; TowerType3.endFireRate = 5;
        TowerType3.startRange= 3; TowerType3.shopRange = 3; TowerType3.endRange = 6;

        //////////////////////////////////////////////////////////////////  EMP TOWER ////////////////////////////////////////////////////

        //CANONS
        CAnimObject emp_canon1 = new CAnimObject(mainGame);
        CAnimObject emp_canon2 = new CAnimObject(mainGame);
        CAnimObject emp_canon3 = new CAnimObject(mainGame);

        emp_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/canon1")},1,5,-1);
        emp_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/canon2")},1,5,-1);
        emp_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject emp_muzzle1  = new CAnimObject(mainGame);
        emp_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/muzzle1"),content.LoadTexture2D("gfx/tower4/muzzle2")
                ,content.LoadTexture2D("gfx/tower4/muzzle3")},3,10,2);

        //BULLETS
        CAnimObject emp_bullet1 = new CAnimObject(mainGame);
        emp_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/bullet1_1")},1,5,-1);
        //BULLET UPGRADES
        CBulletType emp_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,20,50,emp_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType emp_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,42,emp_bullet1,400*mainGame.scalePos.X,false,0,null,0);
        CBulletType emp_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,emp_bullet1,400*mainGame.scalePos.X,false,0,null,0);


        // This type is created with null for its sound and stand, and uses ELOCKINGMODE.ETERNALLY,
        // which update excludes from finger control.
        TowerType4 = new CTowerType(ELOCKINGMODE.ETERNALLY,34 , 3, 7, 1f, 0.1f, 1.1f, 0.1f,
                new CAnimObject[] {emp_canon1,emp_canon2,emp_canon3},
                new CAnimObject[] {emp_muzzle1,emp_muzzle1,emp_muzzle1},
                null,
                140* mainGame.scalePos.X,
                new int[] {150,225,300},
                new CBulletType[]{emp_shot1, emp_shot2, emp_shot3 },
                content.LoadTexture2D("gfx/icons/iconEmp1"),
                content.LoadTexture2D("gfx/icons/iconEmp0"),
                null);



        //UPGRADES damage, firerate, range
        TowerType4.startDamage = 1; TowerType4.shopDamage = 1; TowerType4.endDamage = 4;
        TowerType4.startFireRate = 2; TowerType4.shopFireRate = 2; TowerType4.endFireRate = 5;
        TowerType4.startRange= 3; TowerType4.shopRange = 3; TowerType4.endRange = 6;


        //////////////////////////////////////////////////////////////////  CANON TOWER ////////////////////////////////////////////////////
        CSound canon_shotSnd = new CSound(mainGame, "snd/canonShot");

        canonSnd  = new CTimedSound(canon_shotSnd);
        //CANONS
        CAnimObject canon_canon1 = new CAnimObject(mainGame);
        CAnimObject canon_canon2 = new CAnimObject(mainGame);
        CAnimObject canon_canon3 = new CAnimObject(mainGame);

        canon_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/canon1")},1,5,-1);
        canon_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/canon2")},1,5,-1);
        canon_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject canon_muzzle1  = new CAnimObject(mainGame);
        canon_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject canon_bullet1 = new CAnimObject(mainGame);
        canon_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower5/bullet1"),content.LoadTexture2D("gfx/tower5/bullet2")},2,5,-1);
        //BULLET UPGRADES
        CBulletType canon_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,canon_bullet1,400*mainGame.scalePos.X,false,0,null,50);
        CBulletType canon_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,canon_bullet1,400*mainGame.scalePos.X,false,0,null,70);
        CBulletType canon_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,48,48,canon_bullet1,400*mainGame.scalePos.X,false,0,null,100);


        TowerType5 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 120, 1f, 0.5f, 1.2f, 0.2f,
                new CAnimObject[] {canon_canon1,canon_canon2,canon_canon3},
                new CAnimObject[] {canon_muzzle1,canon_muzzle1,canon_muzzle1},
                canonSnd,
                140* mainGame.scalePos.X,
                new int[] {300,450,600},
                new CBulletType[]{canon_shot1, canon_shot2, canon_shot3 },
                content.LoadTexture2D("gfx/icons/iconCanon1"),
                content.LoadTexture2D("gfx/icons/iconCanon0"),
                content.LoadTexture2D("gfx/tower5/stand"));


        //UPGRADES damage, firerate, range
        TowerType5.startDamage = 5; TowerType5.shopDamage = 5; TowerType5.endDamage = 8;
        TowerType5.startFireRate = 4; TowerType5.shopFireRate = 4; TowerType5.endFireRate = 7;
        TowerType5.startRange= 3; TowerType5.shopRange = 3; TowerType5.endRange = 6;



        //////////////////////////////////////////////////////////////////  ROCKET TOWER ////////////////////////////////////////////////////
        CSound rocket_shotSnd = new CSound(mainGame, "snd/rocketShot");

        rocketSnd = new CTimedSound(rocket_shotSnd);

        //CANONS
        CAnimObject rocket_canon1 = new CAnimObject(mainGame);
        CAnimObject rocket_canon2 = new CAnimObject(mainGame);
        CAnimObject rocket_canon3 = new CAnimObject(mainGame);

        rocket_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/canon1")},1,5,-1);
        rocket_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/canon2")},1,5,-1);
        rocket_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject rocket_muzzle1  = new CAnimObject(mainGame);
        rocket_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/muzzle1")},1,15,-1);

        //BULLETS
        CAnimObject rocket_bullet1 = new CAnimObject(mainGame);
        rocket_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/bullet1_1")},1,5,-1);

        //PARTICLE
        CAnimObject rocketParticle = new CAnimObject(mainGame);
        rocketParticle.init(new Texture2D [] { content.LoadTexture2D("gfx/tower6/particle")},1,5,-1);

        //BULLET UPGRADES
        CBulletType rocket_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,rocket_bullet1,300*mainGame.scalePos.X,true,0,rocketParticle,100);
        CBulletType rocket_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,rocket_bullet1,300*mainGame.scalePos.X,true,0,rocketParticle,100);
        CBulletType rocket_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,60,60,rocket_bullet1,300*mainGame.scalePos.X,true,0,rocketParticle,100);


        TowerType6 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 155, 1.1f, 0.8f, 1.2f, 0.3f,
                new CAnimObject[] {rocket_canon1,rocket_canon2,rocket_canon3},
                new CAnimObject[] {rocket_muzzle1,rocket_muzzle1,rocket_muzzle1},
                rocketSnd,
                220* mainGame.scalePos.X,
                new int[] {400,600,800},
                new CBulletType[]{rocket_shot1, rocket_shot2, rocket_shot3 },
                content.LoadTexture2D("gfx/icons/iconRocket1"),
                content.LoadTexture2D("gfx/icons/iconRocket0"),
                content.LoadTexture2D("gfx/tower6/stand"));


        //UPGRADES damage, firerate, range
        TowerType6.startDamage = 5; TowerType6.shopDamage = 5; TowerType6.endDamage = 8;
        TowerType6.startFireRate = 4; TowerType6.shopFireRate = 4; TowerType6.endFireRate = 7;
        TowerType6.startRange= 6; TowerType6.shopRange = 6; TowerType6.endRange = 9;

        //////////////////////////////////////////////////////////////////  FLAK TOWER //////////////////////////////////////////////////////
        CSound flak_shotSnd = new CSound(mainGame, "snd/flakShot");

        flakSnd  = new CTimedSound(flak_shotSnd);
        //CANONS
        CAnimObject flak_canon1 = new CAnimObject(mainGame);
        CAnimObject flak_canon2 = new CAnimObject(mainGame);
        CAnimObject flak_canon3 = new CAnimObject(mainGame);

        flak_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/canon1")},1,5,-1);
        flak_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/canon2")},1,5,-1);
        flak_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject flak_muzzle1  = new CAnimObject(mainGame);
        flak_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/muzzle1")},1,15,-1);


        //BULLETS
        CAnimObject flak_bullet1 = new CAnimObject(mainGame);
        flak_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower7/bullet1_1")},1,5,-1);
        //BULLET UPGRADES
        CBulletType flak_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,40,flak_bullet1,700*mainGame.scalePos.X,false,0,null,200);
        CBulletType flak_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,40,flak_bullet1,700*mainGame.scalePos.X,false,0,null,200);
        CBulletType flak_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,40,40,flak_bullet1,700*mainGame.scalePos.X,false,0,null,200);

        flak_shot1.scaleSplashRadiusDamage = 1;
        flak_shot2.scaleSplashRadiusDamage = 1;
        flak_shot3.scaleSplashRadiusDamage = 1;

        TowerType7 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 35, 0.5f, 0.8f, 1.2f, 0.1f,
                new CAnimObject[] {flak_canon1,flak_canon2,flak_canon3},
                new CAnimObject[] {flak_muzzle1,flak_muzzle1,flak_muzzle1},
                flakSnd,
                350* mainGame.scalePos.X,
                new int[] {600,900,1200},
                new CBulletType[]{flak_shot1, flak_shot2, flak_shot3 },
                content.LoadTexture2D("gfx/icons/iconFlak1"),
                content.LoadTexture2D("gfx/icons/iconFlak0"),
                content.LoadTexture2D("gfx/tower7/stand"));

        //UPGRADES damage, firerate, range
        TowerType7.minRadius = 200; // FLAK TOWER can not shoot nearer than that
        TowerType7.startDamage = 2; TowerType7.shopDamage = 2; TowerType7.endDamage = 5;
        TowerType7.startFireRate = 7; TowerType7.shopFireRate = 7; TowerType7.endFireRate = 10;
        TowerType7.startRange= 6; TowerType7.shopRange = 6; TowerType7.endRange = 9;

        //////////////////////////////////////////////////////////////////  ARTILLERY TOWER //////////////////////////////////////////////////////
        CSound artillery_shotSnd = new CSound(mainGame, "snd/artilleryShot");

        artillerySnd  = new CTimedSound(artillery_shotSnd);
        //CANONS
        CAnimObject artillery_canon1 = new CAnimObject(mainGame);
        CAnimObject artillery_canon2 = new CAnimObject(mainGame);
        CAnimObject artillery_canon3 = new CAnimObject(mainGame);

        artillery_canon1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/canon1")},1,5,-1);
        artillery_canon2.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/canon2")},1,5,-1);
        artillery_canon3.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/canon3")},1,5,-1);

        //MUZZLE
        CAnimObject artillery_muzzle1  = new CAnimObject(mainGame);
        artillery_muzzle1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/muzzle1")},1,5,-1);


        //BULLETS
        CAnimObject artillery_bullet1 = new CAnimObject(mainGame);
        artillery_bullet1.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/bullet1_1")},1,15,-1);
        //PARTICLES
        CAnimObject artilleryParticle = new CAnimObject(mainGame);
        artilleryParticle.init(new Texture2D [] { content.LoadTexture2D("gfx/tower8/particle")},1,5,-1);



        //BULLET UPGRADES
        CBulletType artillery_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,100,100,artillery_bullet1,1500*mainGame.scalePos.X,false,0,artilleryParticle,80);
        CBulletType artillery_shot2 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,100,100,artillery_bullet1,1500*mainGame.scalePos.X,false,0,artilleryParticle,80);
        CBulletType artillery_shot3 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,100,100,artillery_bullet1,1500*mainGame.scalePos.X,false,0,artilleryParticle,80);

        artillery_shot1.scaleSplashRadiusDamage = 1;
        artillery_shot2.scaleSplashRadiusDamage = 1;
        artillery_shot3.scaleSplashRadiusDamage = 1;

        TowerType8 = new CTowerType(ELOCKINGMODE.NEAREST_TILLDEATH,34 , 3, 1500, 4f, 0.8f, 1f, 0.1f,
                new CAnimObject[] {artillery_canon1,artillery_canon2,artillery_canon3},
                new CAnimObject[] {artillery_muzzle1,artillery_muzzle1,artillery_muzzle1},
                artillerySnd,
                400* mainGame.scalePos.X,
                new int[] {800,1200,1600},
                new CBulletType[]{artillery_shot1, artillery_shot2, artillery_shot3 },
                content.LoadTexture2D("gfx/icons/iconArtillery1"),
                content.LoadTexture2D("gfx/icons/iconArtillery0"),
                content.LoadTexture2D("gfx/tower8/stand"));




        // The later assignment of 200 is the value that holds for minRadius.
        TowerType8.minRadius = 300;
        TowerType8.tailTime = 0.01f;
        TowerType8.tailLifeTime = 5f;
        TowerType8.minRadius = 200;
        TowerType8.startDamage = 7; TowerType8.shopDamage = 7; TowerType8.endDamage = 10;
        TowerType8.startFireRate = 1; TowerType8.shopFireRate = 1; TowerType8.endFireRate = 4;
        TowerType8.startRange= 7; TowerType8.shopRange = 7; TowerType8.endRange = 10;


        //BLOCK TOWER

        //MINE
        CAnimObject mineAnim = new CAnimObject(mainGame);
        mineAnim.init(new Texture2D [] { content.LoadTexture2D("gfx/companion1/1"),content.LoadTexture2D("gfx/companion1/2")},2,5,-1);


        // The three explosion sounds are picked at random in reportDestroyEnemy; index 0 is also
        // the mine's sound.
        explosionSnd = new CTimedSound[3];
        explosionSnd[0] = new CTimedSound(new CSound(mainGame, "snd/explosion"));
        explosionSnd[1] = new CTimedSound(new CSound(mainGame, "snd/explosion2"));
        explosionSnd[2] = new CTimedSound(new CSound(mainGame, "snd/explosion3"));

        CSound explosionSndAtom = new CSound(mainGame, "snd/explosionAtom");


        atomSnd = new CTimedSound(explosionSndAtom);

        CBulletType mine_shot1 = new CBulletType(EBULLETTYPE.DAMAGE,0,0,20,50,null,0,false,0,null,250);
        ELOCKINGMODE lockingMode;
        lockingMode = ELOCKINGMODE.NONE;

        // Block types use ELOCKINGMODE.NONE, so placing one does not select it, and their rotation
        // is taken from the icon menu at placement.
        BlockTowerType1 = new CTowerType(lockingMode,34 , 1, 1500, 3f, 0.8f, 1.2f, 0.3f,
                new CAnimObject[] {mineAnim,mineAnim,mineAnim},
                null,
                explosionSnd[0],
                250* mainGame.scalePos.Y,
                new int[] {50},
                new CBulletType[]{mine_shot1, mine_shot1, mine_shot1},
                content.LoadTexture2D("gfx/icons/iconMine1"),
                content.LoadTexture2D("gfx/icons/iconMine0"),
                null);



        //WALL
        CBulletType wall_shot1 = new CBulletType(EBULLETTYPE.STOPWALL,0,0,20,50,null,0,false,0,null,0);
        CAnimObject wallanim1 = new CAnimObject(mainGame);
        CAnimObject wallanim2 = new CAnimObject(mainGame);
        CAnimObject wallanim3 = new CAnimObject(mainGame);

        wallanim1.init(new Texture2D [] { content.LoadTexture2D("gfx/companion2/1")},1,5,-1);
        wallanim2.init(new Texture2D [] { content.LoadTexture2D("gfx/companion2/2")},1,5,-1);
        wallanim3.init(new Texture2D [] { content.LoadTexture2D("gfx/companion2/3")},1,5,-1);

        BlockTowerType2 = new CTowerType(lockingMode,34 , 1, 1500, 3f, 0.8f, 1.2f, 0.3f,
                new CAnimObject[] {wallanim1,wallanim2,wallanim3},
                null,
                null,
                250* mainGame.scalePos.Y,
                new int[] {50},
                new CBulletType[]{wall_shot1, wall_shot1, wall_shot1},
                content.LoadTexture2D("gfx/icons/iconBlockWall1"),
                content.LoadTexture2D("gfx/icons/iconBlockWall0"),
                null);
        // lifeTime is set on the wall and energy-field types; the mine keeps its default.
        BlockTowerType2.lifeTime = 5;



        //ENERGYFIELD__________________________________________-
        CBulletType field_shot = new CBulletType(EBULLETTYPE.SPEEDREDUCER,0,0,20,50,null,0,false,0,null,0);
        CAnimObject emp_field1 = new CAnimObject(mainGame);
        CAnimObject emp_field2 = new CAnimObject(mainGame);
        CAnimObject emp_field3 = new CAnimObject(mainGame);

        emp_field1.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/1")},1,5,-1);
        emp_field2.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/2")},1,5,-1);
        emp_field3.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/3")},1,5,-1);

        //MUZZLE
        CAnimObject emp_field_muzzle  = new CAnimObject(mainGame);
        emp_field_muzzle.init(new Texture2D [] { content.LoadTexture2D("gfx/companion3/muzzle")},1,5,-1);


        BlockTowerType3 = new CTowerType(lockingMode,34 , 1, 12, 3f, 0.1f, 1.2f, 0.3f,
                new CAnimObject[] {emp_field1, emp_field2, emp_field3},
                new CAnimObject[] {emp_field_muzzle},
                null,
                1* mainGame.scalePos.Y,
                new int[] {50},
                new CBulletType[]{field_shot, field_shot, field_shot},
                content.LoadTexture2D("gfx/icons/iconEField1"),
                content.LoadTexture2D("gfx/icons/iconEField0"),
                null);
        BlockTowerType3.lifeTime = 5;


        //SUPPORTTOWER


        //RANGE ENHANCER
        CAnimObject supportStand_range = new CAnimObject(mainGame);


        supportStand_range.init(new Texture2D [] { content.LoadTexture2D("gfx/supportTower1/stand")},1,5,-1);


        // Support towers also use NONE, yet update still lets them be clicked for sell and upgrade
        // because their first bullet type is an enhancer.
        CBulletType support_shot1 = new CBulletType(EBULLETTYPE.RANGEENHANCER,0,0,20,50,null,0,false,0,null,0);

        lockingMode = ELOCKINGMODE.NONE;

        SupportTowerType1 = new CTowerType(lockingMode,34 , 1, 12, 3f, 0.1f, 1.2f, 0.3f,
                new CAnimObject[] {supportStand_range,supportStand_range,supportStand_range},
                null,
                null,
                120* mainGame.scalePos.Y,
                new int[] {1000},
                new CBulletType[]{support_shot1, support_shot1, support_shot1},
                content.LoadTexture2D("gfx/icons/iconSupportRange1"),
                content.LoadTexture2D("gfx/icons/iconSupportRange0"),
                null);


        //POWERUP ENHANCER
        CAnimObject supportStand_power = new CAnimObject(mainGame);
        CBulletType support_shot2 = new CBulletType(EBULLETTYPE.POWERENHANCER,0,0,20,50,null,0,false,0,null,0);



        supportStand_power.init(new Texture2D [] { content.LoadTexture2D("gfx/supportTower2/stand")},1,5,-1);


        lockingMode = ELOCKINGMODE.NONE;

        SupportTowerType2 = new CTowerType(lockingMode,34 , 1, 12, 3f, 0.1f, 1.2f, 0.3f,
                new CAnimObject[] {supportStand_power,supportStand_power,supportStand_power},
                null,
                null,
                120* mainGame.scalePos.Y,
                new int[] {1000},
                new CBulletType[]{support_shot2, support_shot2, support_shot2},
                content.LoadTexture2D("gfx/icons/iconSupportDamage1"),
                content.LoadTexture2D("gfx/icons/iconSupportDamage0"),
                null);



        //health bar
        healthBarTexture =  content.LoadTexture2D("gfx/healthBar");
        // The tower slots are created after the types but hold no type until init is called at
        // placement or load.
        for(int i= 0; i< maxTower; i++) {
            tower[i] = new CTower(mainGame,positionCircleTexture);
        }

        //////////////////////ENEMY
        speedReducer = new CAnimObject(mainGame);
        speedReducerBoss = new CAnimObject(mainGame);
        speedReducer.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/impact1"),content.LoadTexture2D("gfx/tower4/impact2"),content.LoadTexture2D("gfx/tower4/impact3")},3,10,-1);
        speedReducer.isBlend = true; speedReducer.blend = BlendState.Additive;

        speedReducerBoss.init(new Texture2D [] { content.LoadTexture2D("gfx/tower4/impact1"),content.LoadTexture2D("gfx/tower4/impact2"),content.LoadTexture2D("gfx/tower4/impact3")},3,10,-1);
        speedReducerBoss.isBlend = true; speedReducerBoss.blend = BlendState.Additive;

        CAnimObject enemy1Anim = new CAnimObject(mainGame);
        enemy1Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy1/1"),content.LoadTexture2D("gfx/enemy1/2"),content.LoadTexture2D("gfx/enemy1/3"),content.LoadTexture2D("gfx/enemy1/4"),content.LoadTexture2D("gfx/enemy1/5")},5,10,-1);
        EnemyType1 = new CEnemyType(1, 75,0.35f, 80* mainGame.scalePos.Y, enemy1Anim,speedReducer,15,0,null);

        CAnimObject enemy2Anim = new CAnimObject(mainGame);
        enemy2Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy2/1"),content.LoadTexture2D("gfx/enemy2/2"),content.LoadTexture2D("gfx/enemy2/3")},3,10,-1);
        EnemyType2 = new CEnemyType(1, 50,0.35f, 150* mainGame.scalePos.Y, enemy2Anim,speedReducer,15,0,null);

        CAnimObject enemy3Anim = new CAnimObject(mainGame);
        enemy3Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy3/1"),content.LoadTexture2D("gfx/enemy3/2"),content.LoadTexture2D("gfx/enemy3/3"),content.LoadTexture2D("gfx/enemy3/4")},4,10,-1);
        EnemyType3 = new CEnemyType(1, 540,0.35f, 80* mainGame.scalePos.Y, enemy3Anim,speedReducer,20,0,null);

        CAnimObject enemy4Anim = new CAnimObject(mainGame);
        enemy4Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy4/1"),content.LoadTexture2D("gfx/enemy4/2"),content.LoadTexture2D("gfx/enemy4/3")},3,10,-1);
        EnemyType4 = new CEnemyType(1, 200,0.35f, 100* mainGame.scalePos.Y, enemy4Anim,speedReducer,15,0,null);

        CAnimObject enemy5Anim = new CAnimObject(mainGame);
        enemy5Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy5/1"),content.LoadTexture2D("gfx/enemy5/2"),content.LoadTexture2D("gfx/enemy5/3"),content.LoadTexture2D("gfx/enemy5/4")},4,10,-1);
        EnemyType5 = new CEnemyType(1, 150,0.35f, 70* mainGame.scalePos.Y, enemy5Anim,speedReducer,15,0,null);

        CAnimObject enemy6Anim = new CAnimObject(mainGame);
        enemy6Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy6/1"),content.LoadTexture2D("gfx/enemy6/2")},2,10,-1);
        EnemyType6 = new CEnemyType(1,720,0.35f, 85* mainGame.scalePos.Y, enemy6Anim,speedReducer,20,0,null);

        CAnimObject enemy7Anim = new CAnimObject(mainGame);
        enemy7Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy7/1"),content.LoadTexture2D("gfx/enemy7/2")},2,10,-1);
        EnemyType7 = new CEnemyType(1, 100,0.35f, 90* mainGame.scalePos.Y, enemy7Anim,speedReducer,15,0,null);

        CAnimObject enemy8Anim = new CAnimObject(mainGame);
        enemy8Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy8/1"),content.LoadTexture2D("gfx/enemy8/2")},2,10,-1);
        EnemyType8 = new CEnemyType(1, 1000,0.35f, 65* mainGame.scalePos.Y, enemy8Anim,speedReducer,20,0,null);

        CAnimObject enemy9Anim = new CAnimObject(mainGame);
        enemy9Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy9/1")},1,10,-1);
        EnemyType9 = new CEnemyType(1, 300,0.35f, 75* mainGame.scalePos.Y, enemy9Anim,speedReducer,15,0,null);

        CAnimObject enemy10Anim = new CAnimObject(mainGame);
        enemy10Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy10/1"),content.LoadTexture2D("gfx/enemy10/2"),content.LoadTexture2D("gfx/enemy10/3")},3,10,-1);
        EnemyType10 = new CEnemyType(1, 10,0.35f, 60* mainGame.scalePos.Y, enemy10Anim,speedReducer,2,0,null);

        CAnimObject enemy11Anim = new CAnimObject(mainGame);
        enemy11Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/enemy11/1"),content.LoadTexture2D("gfx/enemy11/2"),content.LoadTexture2D("gfx/enemy11/3")},3,10,-1);
        EnemyType11 = new CEnemyType(1, 220,0.35f, 95* mainGame.scalePos.Y, enemy11Anim,speedReducer,15,0,null);

        // BOSSES
        CAnimObject boss1Anim = new CAnimObject(mainGame);
        boss1Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss1/1"),content.LoadTexture2D("gfx/boss1/2"),content.LoadTexture2D("gfx/boss1/3"),content.LoadTexture2D("gfx/boss1/4")},4,10,-1);
        boss1Type = new CEnemyType(1, 2070,0.17f, 40* mainGame.scalePos.Y, boss1Anim, speedReducerBoss,100,50,null);

        CAnimObject boss2Anim = new CAnimObject(mainGame);
        boss2Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss2/1"),content.LoadTexture2D("gfx/boss2/2"),content.LoadTexture2D("gfx/boss2/3"),content.LoadTexture2D("gfx/boss2/4"),content.LoadTexture2D("gfx/boss2/5")},5,10,-1);
        boss2Type = new CEnemyType(1, 2430,0.17f, 50* mainGame.scalePos.Y, boss2Anim,speedReducerBoss,120,50,null);

        CAnimObject boss3Anim = new CAnimObject(mainGame);
        boss3Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss3/1")},1,10,-1);
        boss3Type = new CEnemyType(1, 2700,0.17f, 50* mainGame.scalePos.Y, boss3Anim,speedReducerBoss,150,50,null);

        CAnimObject boss4Anim = new CAnimObject(mainGame);
        boss4Anim.init(new Texture2D [] { content.LoadTexture2D("gfx/boss4/1")},1,10,-1);
        boss4Type = new CEnemyType(1, 2430,0.17f, 60* mainGame.scalePos.Y, boss4Anim,speedReducerBoss,120,50,null);


        ////// Load Boss Music
        bossSnd = new CSound(mainGame,"snd/bossSnd");


        //POSITIONBOTTONS
        positionSquare = content.LoadTexture2D("gfx/icons/positionSquare");

        //HUD
        iconPause = content.LoadTexture2D("gfx/icons/iconPause");
        iconSellTexture = content.LoadTexture2D("gfx/icons/iconSell");
        iconUpgrade = content.LoadTexture2D("gfx/icons/iconUpgrade");
        iconNoUpgrade = content.LoadTexture2D("gfx/icons/iconNoUpgrade");
        iconMaxUpgrade = content.LoadTexture2D("gfx/icons/iconMaxUpgrade");
        iconFastForward0 = content.LoadTexture2D("gfx/icons/iconMaxSpeed0");
        iconFastForward1 = content.LoadTexture2D("gfx/icons/iconMaxSpeed1");
        iconFastForward2 = content.LoadTexture2D("gfx/icons/iconMaxSpeed2");

        iconScale0 = content.LoadTexture2D("gfx/icons/buttonZoomPlus");
        iconScale1 = content.LoadTexture2D("gfx/icons/buttonZoomMinus");

        iconHeart = content.LoadTexture2D("gfx/icons/iconHeart");
        iconHeart = content.LoadTexture2D("gfx/icons/iconHeart");
        iconMoney = content.LoadTexture2D("gfx/icons/iconMoney");
        iconWaves = content.LoadTexture2D("gfx/icons/iconWaves");

        iconSpecialAir0 = content.LoadTexture2D("gfx/icons/iconSpecialAir0");
        iconSpecialAir1 = content.LoadTexture2D("gfx/icons/iconSpecialAir1");
        iconSpecialAtom0 = content.LoadTexture2D("gfx/icons/iconSpecialAtom0");
        iconSpecialAtom1 = content.LoadTexture2D("gfx/icons/iconSpecialAtom1");
        iconSpecialSplash0 = content.LoadTexture2D("gfx/icons/iconSpecialSplash0");
        iconSpecialSplash1 = content.LoadTexture2D("gfx/icons/iconSpecialSplash1");
        // Only the X of each special icon is fixed; Y follows the safe area and is re-derived in
        // setTileSafeDepends.
        iconSpecialAirPos = new Vector2(1500,mainGame.tileSafeArea.Y);
        iconSpecialAtomPos = new Vector2(1650,mainGame.tileSafeArea.Y);
        iconSpecialSplashPos = new Vector2(1800,mainGame.tileSafeArea.Y);
        // The text X stays 0 until the matching setSpecial*Count call right-aligns it inside the
        // icon.
        iconSpecialAirTextPos = new Vector2(0,iconSpecialAirPos.Y + 80);
        iconSpecialAtomTextPos = new Vector2(0,iconSpecialAtomPos.Y + 80);
        iconSpecialSplashTextPos = new Vector2(0,iconSpecialSplashPos.Y + 80);


        /////LOAD SPECIAL AIRSTRIKE STUFF////////////////
        specialPositionerTexture = content.LoadTexture2D("gfx/specialPositioner");
        specialPositionerOrigin.X = specialPositionerTexture.Width/2;
        specialPositionerOrigin.Y = specialPositionerTexture.Height/2;

        /////LOAD POINTER////////////////
        pointerTexture = content.LoadTexture2D("gfx/pointer");
        pointerOrigin = new Vector2(pointerTexture.Width/2,pointerTexture.Height/2) ;


        textGameOverTexture = content.LoadTexture2D("gfx/textGameOver");
        textVictoryTexture = content.LoadTexture2D("gfx/textVictory");
        pauseTexture = content.LoadTexture2D("gfx/textPause");
        stopTexture = content.LoadTexture2D("gfx/icons/stop");
        stopVector = new Vector2(0, 0); stopAlpha = 0;

        // Order defines the icon indices 0 to 12 that update's placement switch and
        // resetTowerIcons use. iconTexture2 is the unavailable look: update switches an entry to
        // iconTexture when the tower is unlocked and affordable, and placement is refused while
        // the entry still equals iconTexture2.
        towerIconsArray = new Texture2D[] {TowerType1.iconTexture2, TowerType2.iconTexture2, TowerType3.iconTexture2, TowerType4.iconTexture2,
                TowerType5.iconTexture2, TowerType6.iconTexture2, TowerType7.iconTexture2, TowerType8.iconTexture2 ,
                BlockTowerType1.iconTexture2, BlockTowerType2.iconTexture2, BlockTowerType3.iconTexture2,
                SupportTowerType1.iconTexture2,SupportTowerType2.iconTexture2
        };

        // Index 0 sells and index 1 upgrades, matching the checkClick results handled in update.
        towerOptionsIconsArray = new  Texture2D[]{iconSellTexture, iconUpgrade} ;

        money = startMoney;

        //ENEMY EXPLO
        enemyExplosionAnim = new CAnimObject(mainGame);
        enemyExplosionAnim.init("gfx/particle/explosion1",20,-1);

        enemyExplosionAnim2 = new CAnimObject(mainGame);
        enemyExplosionAnim2.init("gfx/particle/explosion3",20,-1);

        // 50 particle slots alternate between the two explosion animations (even index first, odd
        // index second); each slot wraps its own CAnimObject built from the source.
        destroyIndicatorArray = new CAnimParticle[50];

        for (int i = 0; i < 50; i++) {

            CAnimObject objectSrc;

            if(i % 2 == 0) {
                objectSrc = enemyExplosionAnim;
            }
            else{
                objectSrc = enemyExplosionAnim2;
            }

            destroyIndicatorArray[i] = new CAnimParticle(new CAnimObject(objectSrc, mainGame), 0, 0);
        }


        /////////////////////////////////////// MENUS ////////////////////////////////

        pauseMenu = new CMenu(mainGame, 2);
        // Item 0 leaves the level and item 1 continues, matching the switch on selectedItem in
        // update.
        pauseMenu.setMenuItem(0, new Vector2(526, 760), content.LoadTexture2D("gfx/buttonQuitLevel"), 1.7f); //END LEVEL
        pauseMenu.setMenuItem(1, new Vector2(1080, 760), content.LoadTexture2D("gfx/buttonContinue"), 1.7f); //CONTINUE

        victoryMenu = new CMenu(mainGame, 2);
        // Item 0 returns to the level chooser and item 1 continues in free play through
        // setFreePlay.
        victoryMenu.setMenuItem(0, new Vector2(803, 1000), content.LoadTexture2D("gfx/buttonContinue"), 1.7f); //END LEVEL
        victoryMenu.setMenuItem(1, new Vector2(1536, 661), content.LoadTexture2D("gfx/buttonContinueEndless"), 1.7f); //CONTINUE

        gameOverMenu = new CMenu(mainGame, 1);
        gameOverMenu.setMenuItem(0, new Vector2(803, 1000), content.LoadTexture2D("gfx/buttonContinue"), 1.7f); //END LEVEL

        // POSITIONS
        gameOverTextPos = new Vector2(737, 419);
        victoryTextPos = new Vector2(797, 419);

        //POSITIONS RESULTS ROW BY ROW
        killedEnemysPos = new Vector2(776, 548);
        killedEnemysPos2 = new Vector2(1080, 548);
        wavesCompletedPos = new Vector2(776,608 );
        wavesCompletedPos2 = new Vector2(1080, 608);
        gameTimePos = new Vector2(776, 668);
        gameTimePos2 = new Vector2(1080, 668);
        spentMoneyPos = new Vector2(776,728 );
        spentMoneyPos2 = new Vector2(1080, 728);

        dkilledEnemysPos = new Vector2(776, 548);
        dkilledEnemysPos2 = new Vector2(1080, 548);
        dwavesCompletedPos = new Vector2(776, 608);
        dwavesCompletedPos2 = new Vector2(1080, 608);
        dgameTimePos = new Vector2(776, 668);
        dgameTimePos2 = new Vector2(1080, 668);
        dspentMoneyPos = new Vector2(776, 728);
        dspentMoneyPos2 = new Vector2(1080, 728);

        gamerscorePos = new Vector2(776, 788);
        gamerscorePos2 = new Vector2(1080, 788);

        highScorePos = new Vector2(776, 848);
        highScorePos2 = new Vector2(1080, 848);

        // X and Y of -1 mean no tower preview position is set.
        drawTowerPos = new Vector2(-1, -1);

        //HUD
        MoneyPos = new Vector2(385, mainGame.tileSafeArea.Y + 10);
        WavePos = new Vector2(645, mainGame.tileSafeArea.Y + 10);
        waveTimePos = new Vector2(100, mainGame.tileSafeArea.Y + 120);
        livesPos = new Vector2(940, mainGame.tileSafeArea.Y + 10);

        pauseButtonPos = new Vector2(60, mainGame.tileSafeArea.Y + 10);
        // Each hit box starts 20 units left of and above its icon; the pause box at (60, Y + 10)
        // spans x from 40 to 142.
        pauseButtonRect = new CRectangle((int)pauseButtonPos.X - 20, (int)pauseButtonPos.Y - 20, 102, 102);

        scaleButtonPos = new Vector2(1300, mainGame.tileSafeArea.Y + 35);
        scaleButtonRect = new CRectangle((int)scaleButtonPos.X - 20, (int)scaleButtonPos.Y - 20, 167, 108);

        helpButtonPos = new Vector2(189, mainGame.tileSafeArea.Y + 35);
        helpButtonRect = new CRectangle((int)helpButtonPos.X - 20, (int)helpButtonPos.Y - 20, 167, 108);

        fastForwardButtonPos = new Vector2(1150, mainGame.tileSafeArea.Y + 10);
        fastForwardButtonRect = new CRectangle((int)fastForwardButtonPos.X - 20, (int)fastForwardButtonPos.Y - 20, 116, 102);


        // The tower menu gets a position square and a background, while the options menu has
        // neither.
        towerIcons = new CTowerIcons(mainGame,144,184,positionSquare,content.LoadTexture2D("gfx/hudBack"), true);
        towerOptionsIcons = new CTowerIcons(mainGame,144,144);

        tmpColor = new Color(Color.White);


        pausePos = new Vector2(862, 519);

        ////// XANIM CREATIONS ////////////////


        splashAnim = new CAnimObject(mainGame);
        splashAnim.init("gfx/particle/explosion2",20,-1);

        splashAnim2 = new CAnimObject(mainGame);
        splashAnim2.init("gfx/particle/hitSplash",20,-1);

        fireAnim = new CAnimObject(mainGame);
        fireAnim.init("gfx/particle/explosion5",20,-1);

        airDropTexture = content.LoadTexture2D("gfx/air/1");
        atomAnim = new CAnimObject(mainGame);
        atomAnim.init("gfx/particle/explosion4",20,-1);

        // Explosions beyond these 50 slots are dropped by indicateImpact.
        explosionArray = new CExplosion[explosionArraySize];


        for (int i = 0; i < explosionArraySize; i++) {
            explosionArray[i] = new CExplosion(mainGame);
        }

    }

	// puts the default icon of every tower type back into the icon array
	void resetTowerIcons() {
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
		currentLevel.loadLevel();

		if (mainGame.shopScreen.specialmoney.visible) {
			bountyFactor = 1.2F;
		} else {
			bountyFactor = 1.0F;
		}
		if (mainGame.menuScreen.rewardClass.lastRewardCount >= 5) {
			bountyFactor += 0.1F;
		}

		// The factor falls by 0.1 per missing upgrade step: endRange 6 with shopRange 4 gives 1.3
		// − 0.2 = 1.1, and a fully bought range gives 1.3.
		TowerType1.rangeFactor = 1.3f - 0.1f
				* ((float) TowerType1.endRange - (float) TowerType1.shopRange);
		TowerType1.damageFactor = 1.3f - 0.1f
				* ((float) TowerType1.endDamage - (float) TowerType1.shopDamage);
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
		// This type's damage uses the 1.15 / 0.05 slope: endDamage 4 minus shopDamage 1 gives 1.15
		// − 0.15 = 1.0.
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

		levelfactor = 1.5f;
		// Highest threshold wins: level index 30 gets 2.3, index 14 gets 1.7, and anything below
		// 14 keeps 1.5.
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

	// spawns a destroy particle scaled to the given width in pixels
	public void indicateDestroy(int width, Vector2 startpos) {
		// When all 50 slots are busy, no particle is spawned and the call returns without effect.
		for (int i = 0; i < 50; i++) {
			if (!destroyIndicatorArray[i].isThere) {
				// The size scales the texture to that width in pixels, e.g. a width of 16 on a 32
				// pixel wide texture gives 0.5.
				float sizefactor = 1.0f
						/ destroyIndicatorArray[i].anim.getTexture().Width
						* width;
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
	 * Linear scan of the pool; returns null when all slots are busy, and callers must check for
	 * that.
	 */
	CExplosion getFreeExplosion() {

		for (int i = 0; i < explosionArraySize; i++) {
			if (!explosionArray[i].isThere) {
				return explosionArray[i];
			}
		}
		return null;
	}

	/**
	 * Scales the explosion to twice the damage in pixels: damage 32 on a 64-pixel-wide frame gives
	 * 2 × 32 / 64 = 1.0. It returns without effect when the pool has no free slot.
	 */
	public void indicateImpact(Vector2 position, float damage,
			CAnimObject animObject) {

		CExplosion newExplosion = getFreeExplosion();
		if (newExplosion == null) {
			return;
		}

		float sizefactor = 2.0f * damage
				* (1.0f / animObject.getTexture().Width);
		newExplosion.init(position, sizefactor, animObject);
		explosions.add(newExplosion);

	}

	/**
	 * Splits the played seconds, truncated to whole seconds, into minutes and seconds: 125.7 s
	 * gives "2 min 5 sec ".
	 */
	public String getLevelTimeString() {
		int timeint = (int) gameTime;
		int timemin = timeint / 60;
		int timesec = timeint - timemin * 60;

		return "" + timemin + " min " + timesec + " sec ";
	}

	@Override
	public void draw(Color tint) {

		spriteBatch.Begin();

		if (!levelDone && !pause)
			drawInGame(tint);
		else {
			// All three channels become half the tint's red, so a white tint turns into mid grey
			// while alpha stays as in the tint.
			Color darkTint = new Color(tint);
			darkTint.g = tint.r / 2;
			darkTint.b = darkTint.g;
			darkTint.r = darkTint.g;
			drawInGame(darkTint);

		}

		if (pause) {
			spriteBatch.Draw(pauseTexture, pausePos, tint);
			pauseMenu.draw(tint);
		}

		if (levelDone) {
			levelDoneDraw(tint);
			if (lives > 0)
				victoryMenu.draw(tint);
			else
				gameOverMenu.draw(tint);
		}

		spriteBatch.End();

	}

	/**
	 * Draws the map in three batch passes: normal blending for tiles, towers and enemies, additive
	 * blending for particles and explosions, then normal blending for health bars, the path layer,
	 * the stop sign, specials and menus. The HUD follows without the zoom matrix, and the batch is
	 * left begun for draw to end.
	 */
	public void drawInGame(Color tintColor) {

		if (doubleScale) {
			spriteBatch.End();
			// Begin (handle 2 scale draws)
			spriteBatch.Begin(doubleMatrix);
		}

		// The true pass draws the ground first; the false pass later draws the path tiles over the
		// sprites.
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

		spriteBatch.End();
		// Begin (handle 2 scale draws)
		if (doubleScale) {
			spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive, mainGame.gameLoopScreen.doubleMatrix);
		} else {
			spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive);
		}

		for (CAnimParticle particle : destroyIndicator) {
			// Particles are never brighter than the screen tint, so they fade with the rest when
			// the view is dimmed; the lowered alpha is written back into the particle.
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

			// Color channels equal alpha, so the sign fades to black together with its opacity.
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
			spriteBatch.End();
			spriteBatch.Begin();
		}

		towerIcons.draw(tintColor);

		// While a drop is pending or a countdown runs, all three special icons show the disabled
		// look; otherwise an icon lights up with its count when the shop has at least one.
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
		// The text is drawn at the icon's own position, so the leading spaces push the number to
		// the right of it.
		moneyString = "      " + money; // calc every frame
		spriteBatch.DrawString(mainGame.Font, moneyString, MoneyPos, tintColor);

		spriteBatch.Draw(iconWaves, WavePos, tintColor);
		// In free play the wave passes maxWaves and only the wave number is shown.
		if (wave <= maxWaves) {
			waveString = "      " + wave + " / " + maxWaves;
			spriteBatch.DrawString(mainGame.Font, waveString, WavePos, tintColor);
		} else {
			waveString = "      " + wave;
			spriteBatch.DrawString(mainGame.Font, waveString, WavePos, tintColor);
		}
		if (newWaveTimer > 0) {
			waveTimeString = "next wave in: " + (int) newWaveTimer;
			spriteBatch.DrawString(mainGame.Font, waveTimeString, waveTimePos, tintColor);

			if (doubleScale) {
				spriteBatch.End();
				spriteBatch.Begin(doubleMatrix);
			}
			// The pointer sits on the first waypoint and points along the first path segment; it
			// blinks through pointerDrawTimer.
			if (pointerDrawTimer <= 0.5f) {
				Vector2.Sub(currentLevel.waypoints.getWaypoint(1),
						currentLevel.waypoints.getWaypoint(0), tmpVec2);
				tmpVec2.Normalize();
				// clamp up/down
				
				float currentPointerRotation = 0;
				// Only near-vertical or near-horizontal directions (component beyond 0.9) set a
				// rotation; a diagonal first segment keeps rotation 0.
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

				// Keeps the whole pointer on screen: Y stays between the safe area top plus the
				// origin and the safe area bottom minus the origin.
				tmpVec.Y = MathHelper.Clamp(
						currentLevel.waypoints.getWaypoint(0).Y,
						pointerOrigin.Y + mainGame.tileSafeArea.Y,
						mainGame.tileSafeArea.Height + mainGame.tileSafeArea.Y - pointerOrigin.Y);
						
				tmpVec.X = MathHelper.Clamp(
						currentLevel.waypoints.getWaypoint(0).X, pointerOrigin.X,
						 mainGame.screenSize.X - pointerOrigin.X * 2);
						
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
			
			// helpButtonAlpha starts at 1.3 and decays, and values above 1 fold back as 1 − (v −
			// 1): 1.3 gives 0.7, 1.0 gives 1 and 0.5 gives 0.5, so the flash rises and then fades.
			if(helpButtonAlpha > 0){
				//draw additive for a flash effect
				spriteBatch.End();
				spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive);

				float helpAlphaTmp;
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

		// The target marker is drawn in the zoom pass at its map position, with the countdown text
		// moved 14 left and 33 up from the marker center.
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

			tmpVec.X -=14;
			tmpVec.Y -=33;
			
			spriteBatch.DrawString(mainGame.Font, specialTimerText, tmpVec, tintColor);
			
			if (doubleScale) {
				spriteBatch.End();
				spriteBatch.Begin();
			}

		}

		 // The tutorial panel is drawn last, above the whole HUD.
		 mainGame.tutorialPanel.draw(tintColor);
	

	}

	/**
	 * Draws the current stamp faded by stampAlpha; nothing is drawn between groups, when the
	 * texture is null.
	 */
	void drawStampCounter(Color tintColor) {
		if (currentStampTexture != null) {
			MiscHelper.getNewColorFromAlpha(tintColor, tmpColor, stampAlpha);
			spriteBatch.Draw(currentStampTexture, stampPos, tmpColor);
		}
	}

	/**
	 * Steps the victory stamps: stampAlpha drops by 1 per scaled second (2 while touching), and at
	 * 0 the next stamp starts at full opacity. With 2 boss stamps and 3 lives the order is boss,
	 * boss, blank, life ×3, blank, then the unlock stamp when a level was unlocked, then done.
	 * Each boss adds 50, each life 10 and the unlock 100 to the displayed credits.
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
					// The unlock stamp shows once: its second visit ends the sequence and opens
					// the victory menu.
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
			stampAlpha = 1;
		}

	}

	/**
	 * lives == 0 shows the game-over summary with the reached wave; otherwise the victory summary
	 * shows maxWaves / maxWaves, the credits counted so far by the stamps and the score, labelled
	 * as a highscore when setLevelDone stored a previous record in lastHighscore.
	 */
	public void levelDoneDraw(Color drawcolor) {
			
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

	/**
	 * Puts the screen back to a fresh level start: zoom from the layout, scroll-in offset, cleared
	 * particles, explosions and specials, start money and lives, hidden menus and empty tower
	 * slots. The enemy pool is left untouched.
	 */
	public void reset() {
		
		doubleScale = false;
		dontSwitchScale = false;
		
		if (mainGame.isTV) {
			dontSwitchScale = true;
		}
		
		// The layout offset decides both zoom flags in every case; a nonzero offset locks the view
		// in the doubled zoom.
		if (mainGame.layoutYOffset == 0) {
			dontSwitchScale = false;
			doubleScale = false;
		}
		else {
			dontSwitchScale = true;
			doubleScale = true; 
		}
		
		
		startMap = true;
		// The map starts shifted down by the safe-area top, and update's startMap step scrolls it
		// back to 0.
		globalDrawYOffset = mainGame.tileSafeArea.Y ;
		globalDrawXOffset = 0;
		isMapDrag = false;
		fingerControledTower = null;
		fingerTagetTimer = 0;
		cGamerscore = 0;
		freePlay = false;
		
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

		for (int i = 0; i < maxTower; i++) {

			tower[i].removeTower();
		}
	}

	/**
	 * Ends the level. Outside free play a win queues the stamps and adds bonus points, lives × 10
	 * and 100 for an unlock to the shop score. The score is kills × 20 − lost + whole(3600 /
	 * gameTime) × 1000 + wave × 600 × lives / 10, and it replaces the level highscore when higher.
	 * Example: 50 kills, 2 lost, 600 s, wave 10, 8 lives gives 1000 − 2 + 6000 + 4800 = 11798. The
	 * max wave and game state are saved in every case.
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
				// Boss stamps come from the bonus points in steps of 50: 120 points give 2 stamps.
				levelDoneBossCount = cGamerscore / 50;
				levelDoneLivesCount = lives;
			
				if (nextLevelUnlocked)
				{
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
	
			// A loss gets no time bonus.
			if (lives > 0)
				gameTimeBonus = (int) (3600 / gameTime);
			
			if (gameTimeBonus < 0)
				gameTimeBonus = 0;
	
			gameTimeBonus = gameTimeBonus * 1000;
	
			int wavescore = wave * 600;
	
			float percentfactor = (float) lives / 10;
	
			int percentbonus = (int) (wavescore * percentfactor);
	
			score = killedScore + lostpoints + gameTimeBonus + percentbonus;
		
			lastHighscore = -1;
			lastMaxWave = -1;
						
			if (score > mainGame.level[mainGame.currentLevel].highscore)
			{
				lastHighscore = mainGame.level[mainGame.currentLevel].highscore;
				mainGame.level[mainGame.currentLevel].highscore = score;			
			}
			
			mainGame.sendAllScore();
			
			
		}
		
		if (wave > mainGame.level[mainGame.currentLevel].maxWave)
		{
			lastMaxWave = mainGame.level[mainGame.currentLevel].maxWave;
			mainGame.level[mainGame.currentLevel].maxWave = wave;
		}

		mainGame.saveGameState();
		mainGame.statistics.saveStatistics();
	}

	/**
	 * Continues past the last wave: the level is reopened, the wave countdown restarts, and
	 * initNewWave wraps the wave number onto the level's definitions.
	 */
	void setFreePlay()
	{
		freePlay = true;
		levelDone = false;
		newWaveTimer = newWaveTime;
		wave++;
		initNewWave(wave);
	}

	/**
	 * Per-frame update: input handling, tower placement and selection, special
	 * item use, enemy spawning and wave progression.
	 */
	@Override
	public void update(float delta)
	{
		// Every timer in this method and in the objects it updates runs on this delta, 1.2 times
		// the frame time. Sound timers are advanced before any early return, so they keep running
		// while paused or during the tutorial.
		delta *= 1.2f;
		artillerySnd.update(delta);
		canonSnd.update(delta);
		fireSnd.update(delta);
		flakSnd.update(delta);
		gunSnd.update(delta);
		laserSnd.update(delta);
		rocketSnd.update(delta);
		atomSnd.update(delta);
		for (int i = 0; i < 3; i++)
		{
			explosionSnd[i].update(delta);
		}
		// Returns early until the screen timer has reached 0.1.
		if (mainGame.globalScreenTimer < 0.1)
		{
			return;
		}
		// While the tutorial panel is open it gets all updates and the game is frozen.
		if (mainGame.tutorialPanel.bshow)
		{
			mainGame.tutorialPanel.update(delta);
			return;
		}
		// Back toggles pause; leaving pause also turns fast forward off.
		if (mainGame.isPressedBack() && !levelDone)
		{
			if (!pause)
			{
				pause = true;
			} else
			{
				pause = false;
				fastForward = 0;
			}
		}
		if (pause)
		{
			pauseMenu.update(delta);
			if (pauseMenu.selectedItem != -1)
			{
				if (pauseMenu.ready)
				{
					switch (pauseMenu.selectedItem)
					{
						case 0:
							pauseMenu.reset();
							// Quitting records a new maximum wave the same way setLevelDone does,
							// before switching screens and saving.
							if (wave > mainGame.level[mainGame.currentLevel].maxWave)
							{
								lastMaxWave = mainGame.level[mainGame.currentLevel].maxWave;
								mainGame.level[mainGame.currentLevel].maxWave = wave;
							}
							mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
							mainGame.saveGameState();
							mainGame.statistics.saveStatistics();
							break;
						case 1:
							pauseMenu.reset();
							pause = false;
							fastForward = 0;
							break;
					}
				}
			}
			return;
		}
		if (helpButtonAlpha > 0)
		{
			// At 5 per scaled second, a flash starting at 1.3 ends after 0.26 scaled seconds.
			helpButtonAlpha -= 5 * delta;
			if (helpButtonAlpha < 0)
			{
				helpButtonAlpha = 0;
			}
		}
		if (!mainGame.currentToucheState.AnyTouch())
		{
			if (mainGame.previousToucheState.AnyTouch())
			{
				// The pause button reacts on release, so the position of the previous frame is
				// tested; the current state has no touch.
				if (pauseButtonRect.Intersects(mainGame.previousToucheState.Position(0)))
				{
					pause = true;
					return;
				}
			}

		}
		// Scroll-in at level start: the vertical offset shrinks by 250 units per scaled second, so
		// an offset of 500 takes 2 s. The tutorial opens afterwards (at once when there is nothing
		// to scroll) only on level index 0 and only if it was never started.
		if (startMap)
		{
			if (mainGame.tileSafeArea.Y > 0)
			{
				globalDrawYOffset -= 250 * delta;
				if (globalDrawYOffset <= 0)
				{
					startMap = false;
					globalDrawYOffset = 0;
					if (currentLevel.index == 0)
					{
						if (!mainGame.tutorialStarted)
						{
							mainGame.tutorialPanel.showPanel();
						}
					}
				}
				return;
			} else
			{
				startMap = false;
				if (currentLevel.index == 0 && !mainGame.tutorialStarted)
					mainGame.tutorialPanel.showPanel();
			}
		}
		// While the level is done, only the stamp sequence and the victory or game-over menu are
		// updated, and the game state stays frozen.
		if (levelDone)
		{
			if (lives > 0)
			{
				if (!stampDone)
				{
					updateStampCount(delta);
				} else
				{
					victoryMenu.update(delta);
					if (victoryMenu.selectedItem != -1)
					{
						if (victoryMenu.ready)
						{
							switch (victoryMenu.selectedItem)
							{
								case 0:
									victoryMenu.reset();
									mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
									break;
								case 1:
									victoryMenu.reset();
									setFreePlay();
									return;
							}
						}
					}
					if (mainGame.isPressedBackOrB())
					{
						mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
						return;
					}
				}
			} else
			{
				gameOverMenu.update(delta);
				if (gameOverMenu.selectedItem != -1)
				{
					if (gameOverMenu.ready)
					{
						switch (gameOverMenu.selectedItem)
						{
							case 0:
								gameOverMenu.reset();
								mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
								break;
						}
					}
				}
				if (mainGame.isPressedBackOrB())
				{
					mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
				}
			}
			return;
		}

		// Game time and statistics use the scaled delta once per frame, independent of fast
		// forward.
		mainGame.statistics.addgameTime(delta);
		gameTime += delta;

		for (CExplosion e : explosions)
		{
			e.update(delta);
		}
		for (CExplosion e : removeExplosions)
		{
			e.reset();
			explosions.remove(e);
		}
		removeExplosions.clear();

		towerOptionsIcons.update(delta);
		towerIcons.update(delta);
		// Refreshes the open options menu each frame: the sell price, and for the upgrade slot
		// either the max-level icon, the locked icon when money is short, or the upgrade icon with
		// its price.
		if (towerOptionsIcons.visible)
		{
			towerOptionsIcons.setText(
					0,
					Integer.toString(tower[selectedTower].getSellMoney()));
			if (tower[selectedTower].level < tower[selectedTower].type.maxLevel)
			{
				towerOptionsIcons
						.setText(
								1,
								Integer.toString(tower[selectedTower].type.cost[tower[selectedTower].level]));
			}
			if (tower[selectedTower].level == tower[selectedTower].type.maxLevel)
			{
				towerOptionsIcons.textures[1] = iconMaxUpgrade;
			} else
			{
				if (money < tower[selectedTower].type.cost[tower[selectedTower].level])
				{
					towerOptionsIcons.textures[1] = iconNoUpgrade;
				} else
				{
					towerOptionsIcons.textures[1] = iconUpgrade;
				}
			}
		}
		if (towerIcons.visible)
		{
			// Switches icons to the available look for unlocked types the player can now afford;
			// shop-locked types keep the unavailable look, and this loop does not switch any icon
			// back.
			if (towerIcons.tileType == tileType.GROUND)
			{
				if (TowerType1.cost[0] <= money)
				{
					towerIcons.textures[0] = TowerType1.iconTexture;
				}
				if (mainGame.shopScreen.laser.visible)
				{
					if (TowerType2.cost[0] <= money)
					{
						towerIcons.textures[1] = TowerType2.iconTexture;
					}
				}
				if (mainGame.shopScreen.fire.visible)
				{
					if (TowerType3.cost[0] <= money)
					{
						towerIcons.textures[2] = TowerType3.iconTexture;
					}
				}
				if (TowerType4.cost[0] <= money)
				{
					towerIcons.textures[3] = TowerType4.iconTexture;
				}
				if (TowerType5.cost[0] <= money)
				{
					towerIcons.textures[4] = TowerType5.iconTexture;
				}
				if (mainGame.shopScreen.rocket.visible)
				{
					if (TowerType6.cost[0] <= money)
					{
						towerIcons.textures[5] = TowerType6.iconTexture;
					}
				}
				if (mainGame.shopScreen.flak.visible)
				{
					if (TowerType7.cost[0] <= money)
					{
						towerIcons.textures[6] = TowerType7.iconTexture;
					}
				}
				if (mainGame.shopScreen.artillery.visible)
				{
					if (TowerType8.cost[0] <= money)
					{
						towerIcons.textures[7] = TowerType8.iconTexture;
					}
				}
				if (mainGame.shopScreen.supportrange.visible)
				{
					if (SupportTowerType1.cost[0] <= money)
					{
						towerIcons.textures[11] = SupportTowerType1.iconTexture;
					}
				}
				if (mainGame.shopScreen.supportdamage.visible)
				{
					if (SupportTowerType2.cost[0] <= money)
					{
						towerIcons.textures[12] = SupportTowerType2.iconTexture;
					}
				}
			} else if (towerIcons.tileType == tileType.PATH)
			{
				if (mainGame.shopScreen.mine.visible)
				{
					if (BlockTowerType1.cost[0] <= money)
					{
						towerIcons.textures[8] = BlockTowerType1.iconTexture;
					}
				}
				if (mainGame.shopScreen.wall.visible)
				{
					if (BlockTowerType2.cost[0] <= money)
					{
						towerIcons.textures[9] = BlockTowerType2.iconTexture;
					}
				}
				if (mainGame.shopScreen.efield.visible)
				{
					if (BlockTowerType3.cost[0] <= money)
					{
						towerIcons.textures[10] = BlockTowerType3.iconTexture;
					}
				}
			}
		}

		// While a countdown runs, a new touch inside the 256 by 256 box around the marker starts
		// dragging it; the drag ends once no touch was present in the previous frame.
		if (specialTimer > 1)
		{
			if (!mainGame.previousToucheState.AnyTouch()
					&& mainGame.currentToucheState.AnyTouch())
			{
				tmpRect.X = (int) (specialPositioner.X - specialPositionerOrigin.X + globalDrawXOffset);
				tmpRect.Y = (int) (specialPositioner.Y - specialPositionerOrigin.Y + globalDrawYOffset);
				tmpRect.Width = 256;
				tmpRect.Height = 256;
				tmpVec.copyFromVector(mainGame.currentToucheState.Position(0));
				if (doubleScale)
				{
					tmpVec.Mul(1.0f / doubleScaleFactor);
				}
				if (tmpRect.Intersects(tmpVec))
				{
					moveSpecial = true;
				}
			} else if (!mainGame.previousToucheState.AnyTouch())
			{
				moveSpecial = false;
			}
			updateSpecialTimer(delta);
		} else
		{
			moveSpecial = false;
		}
		for (dropSpecialInterface s : dropSpecials)
		{
			s.update(delta);
		}
		// Specials queued for removal are taken out after the update loop so dropSpecials is not
		// changed while it is iterated.
		for (dropSpecialInterface s : removeDropSpecials)
		{

			dropSpecials.remove(s);
		}
		removeDropSpecials.clear();

		if (isMapDrag)
		{
			if (!mainGame.currentToucheState.AnyTouch())
			{
				isMapDrag = false;
				return;
			} else
			{
				// The map follows the finger's movement since the last frame, divided by the zoom
				// so map and finger move together; without zoom only vertical scrolling is
				// possible.
				if (doubleScale)
				{
					globalDrawYOffset += (mainGame.currentToucheState.Position(0).Y - mainGame.previousToucheState
							.Position(0).Y)
							/ doubleScaleFactor;
					globalDrawXOffset += (mainGame.currentToucheState
							.Position(0).X - mainGame.previousToucheState
							.Position(0).X)

							/ doubleScaleFactor;
					clampGlobalDrawOffset();
				} else
				{
					globalDrawYOffset += mainGame.currentToucheState.Position(0).Y - mainGame.previousToucheState.Position(0).Y;
					clampGlobalDrawOffset();
				}
			}
		} else if (!moveSpecial)
		{
			// A touch just ended: the release is handled in priority order, namely finger-aim
			// release, fast-forward button, zoom button, help button, special icons, the open
			// options menu, the open tower menu, a tap on an empty tile, and finally a click on a
			// placed tower.
			if (mainGame.previousToucheState.AnyTouch()
					&& !mainGame.currentToucheState.AnyTouch())
			{
				if (fingerControledTower != null)
				{
					fingerControledTower.disable();
					fingerControledTower = null;
					fingerTagetTimer = 0;
					return;
				}
				if (fastForwardButtonRect.Intersects(mainGame.currentToucheState
						.Position(0)))
				{
					// Cycles 0 → 1 → 2 → 0.
					fastForward++;
					if (fastForward > 2)
					{
						fastForward = 0;
					}
					return;
				} else if (!dontSwitchScale
						&& scaleButtonRect.Intersects(mainGame.currentToucheState
								.Position(0)))
				{
					// Converts the scroll offsets between the two zoom levels. Turning zoom on
					// with a safe area 1920 wide at X 0 gives an X offset of (−960 + 0) / 2 = −480
					// and divides Y by 1.5; turning it off multiplies both by 1.5.
					doubleScale = !doubleScale;
					if (doubleScale)
					{
						globalDrawXOffset = -mainGame.tileSafeArea.Width / 2
								+ mainGame.tileSafeArea.X;
						globalDrawXOffset /= 2;
						globalDrawYOffset /= doubleScaleFactor;
					} else
					{
						globalDrawXOffset *= doubleScaleFactor;
						globalDrawYOffset *= doubleScaleFactor;
					}
					clampGlobalDrawOffset();
					return;
				} else if (!mainGame.isTV
						&& helpButtonRect.Intersects(mainGame.currentToucheState
								.Position(0)))
				{
					if (!mainGame.tutorialPanel.bshow)
					{
						mainGame.tutorialPanel.showPanel();
						helpButtonAlpha = 1.3f;
					}
					return;
				}

				// Turns the release position into map coordinates: touch (600, 450) with zoom and
				// X offset −480 gives touchX 600 / 1.5 + 480 = 880.
				int touchX = (int) (mainGame.previousToucheState.Position(0).X);
				int touchY = (int) (mainGame.previousToucheState.Position(0).Y);
				if (doubleScale)
				{
					touchX /= doubleScaleFactor;
					touchY /= doubleScaleFactor;
				}
				touchY -= globalDrawYOffset;
				touchX -= globalDrawXOffset;
				// The special icons are tested against the unscaled screen position because the
				// HUD is drawn without zoom; each hit box is 150 by 150 from the icon's corner.
				if (dropSpecials.size() == 0 || specialTimer > 1)
				{
					tmpRect.X = (int) (iconSpecialAirPos.X);
					tmpRect.Y = (int) (iconSpecialAirPos.Y);
					tmpRect.Width = 150;
					tmpRect.Height = 150;
					if (tmpRect.Intersects(mainGame.previousToucheState
							.Position(0)))
					{
						if (mainGame.shopScreen.specialAir > 0)
						{
							// One item is used, the HUD count is refreshed, the countdown starts
							// and the shop state is saved at once so the spent item stays spent.
							mainGame.shopScreen.specialAir--;
							setSpecialAirCount(mainGame.shopScreen.specialAir);
							activateSpecialAir();
							mainGame.shopScreen.save();
						}
						return;
					}
					tmpRect.X = (int) (iconSpecialAtomPos.X);
					tmpRect.Y = (int) (iconSpecialAtomPos.Y);
					tmpRect.Width = 150;
					tmpRect.Height = 150;
					if (tmpRect.Intersects(mainGame.previousToucheState
							.Position(0)))
					{
						if (mainGame.shopScreen.specialAtom > 0)
						{
							mainGame.shopScreen.specialAtom--;
							setSpecialAtomCount(mainGame.shopScreen.specialAtom);
							activateSpecialAtom();
							mainGame.shopScreen.save();
						}
						return;
					}
					tmpRect.X = (int) (iconSpecialSplashPos.X);
					tmpRect.Y = (int) (iconSpecialSplashPos.Y);
					tmpRect.Width = 150;
					tmpRect.Height = 150;
					if (tmpRect.Intersects(mainGame.previousToucheState
							.Position(0)))
					{
						if (mainGame.shopScreen.specialSplash > 0)
						{
							mainGame.shopScreen.specialSplash--;
							setSpecialSplashCount(mainGame.shopScreen.specialSplash);
							activateSpecialSplash();
							mainGame.shopScreen.save();
						}
						return;
					}
				}

				// The options menu lives on the map, so the tap is mapped into map coordinates
				// before checkClick: index 0 sells, index 1 upgrades, and any other result closes
				// the menu and deselects the tower.
				if (towerOptionsIcons.visible)
				{
					tmpVec.X = mainGame.previousToucheState.Position(0).X;
					tmpVec.Y = mainGame.previousToucheState.Position(0).Y;
					if (doubleScale)
					{
						tmpVec.Mul(1.0f / doubleScaleFactor);
					}
					tmpVec.Y -= globalDrawYOffset;
					tmpVec.X -= globalDrawXOffset;
					int index = towerOptionsIcons.checkClick(tmpVec);
					if (index == 0)
					{
						// Selling refunds getSellMoney, frees the slot and clears the selection.
						money += tower[selectedTower].getSellMoney();
						towerOptionsIcons.hideIcons();
						tower[selectedTower].removeTower();
						selectedTower = -1;
						return;
					} else if (index == 1)
					{
						// cost[level] is the price of the next step; after upgrading, the label
						// shows the following price or is cleared at maxLevel.
						if (tower[selectedTower].level < tower[selectedTower].type.maxLevel)
						{
							if (money >= tower[selectedTower].type.cost[tower[selectedTower].level])
							{
								money -= tower[selectedTower].type.cost[tower[selectedTower].level];
								mainGame.statistics
										.addSpentMoney(tower[selectedTower].type.cost[tower[selectedTower].level]);
								spentMoney += tower[selectedTower].type.cost[tower[selectedTower].level];
								tower[selectedTower].upgrade();
								if (tower[selectedTower].level != tower[selectedTower].type.maxLevel)
								{
									towerOptionsIcons
											.setText(
													1,
													Integer.toString(tower[selectedTower].type.cost[tower[selectedTower].level]));
								} else
								{
									towerOptionsIcons.setText(1, null);
								}
								towerOptionsIcons.hideIcons();
							}
						}
						return;
					} else
					{
						towerOptionsIcons.hideIcons();
						tower[selectedTower].disable();
						selectedTower = -1;
					}
				} else if (towerIcons.visible)
				{
					// The tower menu closes on any tap; a hit on an icon then places that tower in
					// the first free slot if its icon shows the available look and money covers
					// cost[0]. With all maxTower slots full, nothing is placed.
					towerIcons.hideIcons();
					int index = towerIcons.checkClick(mainGame.previousToucheState
							.Position(0));
					if (index != -1)
					{
						for (int i = 0; i < maxTower; i++)
						{
							if (tower[i].isThere == false)
							{
								boolean placeError = false;
								switch (index)
								{
									case 0:
										if (towerIcons.textures[index] != TowerType1.iconTexture2
												&& TowerType1.cost[0] <= money)
										{
											tower[i].init(TowerType1);
											money -= TowerType1.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType1.cost[0]);
											spentMoney += TowerType1.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 1:

										if (towerIcons.textures[index] != TowerType2.iconTexture2
												&& TowerType2.cost[0] <= money)
										{
											tower[i].init(TowerType2);
											money -= TowerType2.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType2.cost[0]);
											spentMoney += TowerType2.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 2:
										if (towerIcons.textures[index] != TowerType3.iconTexture2
												&& TowerType3.cost[0] <= money)
										{
											tower[i].init(TowerType3);
											money -= TowerType3.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType3.cost[0]);
											spentMoney += TowerType3.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 3:
										if (towerIcons.textures[index] != TowerType4.iconTexture2
												&& TowerType4.cost[0] <= money)
										{
											tower[i].init(TowerType4);
											money -= TowerType4.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType4.cost[0]);
											spentMoney += TowerType4.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 4:
										if (towerIcons.textures[index] != TowerType5.iconTexture2
												&& TowerType5.cost[0] <= money)
										{
											tower[i].init(TowerType5);
											money -= TowerType5.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType5.cost[0]);
											spentMoney += TowerType5.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 5:
										if (towerIcons.textures[index] != TowerType6.iconTexture2
												&& TowerType6.cost[0] <= money)
										{
											tower[i].init(TowerType6);
											money -= TowerType6.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType6.cost[0]);
											spentMoney += TowerType6.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 6:
										if (towerIcons.textures[index] != TowerType7.iconTexture2
												&& TowerType7.cost[0] <= money)
										{
											tower[i].init(TowerType7);
											money -= TowerType7.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType7.cost[0]);
											spentMoney += TowerType7.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 7:
										if (towerIcons.textures[index] != TowerType8.iconTexture2
												&& TowerType8.cost[0] <= money)
										{
											tower[i].init(TowerType8);
											money -= TowerType8.cost[0];
											mainGame.statistics
													.addSpentMoney(TowerType8.cost[0]);
											spentMoney += TowerType8.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 8:
										if (towerIcons.textures[index] != BlockTowerType1.iconTexture2
												&& BlockTowerType1.cost[0] <= money)
										{
											tower[i].init(BlockTowerType1);
											tower[i].currentRotation =
													towerIcons.towerRoation;
											money -= BlockTowerType1.cost[0];
											mainGame.statistics
													.addSpentMoney(BlockTowerType1.cost[0]);
											spentMoney += BlockTowerType1.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 9:
										if (towerIcons.textures[index] != BlockTowerType2.iconTexture2
												&& BlockTowerType2.cost[0] <= money)
										{
											tower[i].init(BlockTowerType2);
											tower[i].currentRotation =
													towerIcons.towerRoation;
											money -= BlockTowerType2.cost[0];
											mainGame.statistics
													.addSpentMoney(BlockTowerType2.cost[0]);
											spentMoney += BlockTowerType2.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 10:
										if (towerIcons.textures[index] != BlockTowerType3.iconTexture2
												&& BlockTowerType3.cost[0] <= money)
										{
											tower[i].init(BlockTowerType3);
											tower[i].currentRotation =
													towerIcons.towerRoation;
											money -= BlockTowerType3.cost[0];
											mainGame.statistics
													.addSpentMoney(BlockTowerType3.cost[0]);
											spentMoney += BlockTowerType3.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 11:
										if (towerIcons.textures[index] != SupportTowerType1.iconTexture2
												&& SupportTowerType1.cost[0] <= money)
										{
											tower[i].init(SupportTowerType1);
											money -= SupportTowerType1.cost[0];
											mainGame.statistics
													.addSpentMoney(SupportTowerType1.cost[0]);
											spentMoney += SupportTowerType1.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									case 12:
										if (towerIcons.textures[index] != SupportTowerType2.iconTexture2
												&& SupportTowerType2.cost[0] <= money)
										{
											tower[i].init(SupportTowerType2);
											money -= SupportTowerType2.cost[0];
											mainGame.statistics
													.addSpentMoney(SupportTowerType2.cost[0]);
											spentMoney += SupportTowerType2.cost[0];
										} else
										{
											placeError = true;
										}
										break;
									default:
										placeError = true;
										break;
								}
								// Only targeting types become the selection after placement; block
								// and support types stay unselected.
								if (!placeError)
								{
									tower[i].setPos(towerIcons.pos.X, towerIcons.pos.Y);
									if (tower[i].type.lockingMode != ELOCKINGMODE.NONE)
									{
										selectedTower = i;
									}
								}
								break;
							}
						}
						return;
					}
				} else
				{
					// snap the touch position to the tile grid
					touchX = (touchX - (touchX % (int) mainGame.TILESIZE.X));
					touchY = (touchY - (touchY % (int) mainGame.TILESIZE.Y));

					if ((touchY / mainGame.TILESIZE.X) < mainGame.MAXTILES.Y
							&& (touchX / mainGame.TILESIZE.Y) < mainGame.MAXTILES.X
							&& (touchY / mainGame.TILESIZE.Y) >= 0
							&& (touchX / mainGame.TILESIZE.X) >= 0
							&& !levelArray[touchX
							/ (int) mainGame.TILESIZE.X][touchY
							/ (int) mainGame.TILESIZE.Y].towerPlaced)
					{
						int type = levelArray[touchX
								/ (int) mainGame.TILESIZE.X][touchY
								/ (int) mainGame.TILESIZE.Y].type;
						// A locked tile shows the fading stop sign instead of the menu; any other
						// free tile opens the 13-icon menu with icons reset to the unavailable
						// look.
						if (type != tileType.LOCKED)
						{
							resetTowerIcons();
							// Icons
							towerIcons
									.showIcons(
											type,
											towerIconsArray,
											13,
											touchX,
											touchY,
											currentLevel.levelArray[touchX
													/ (int) mainGame.TILESIZE.X][touchY
													/ (int) mainGame.TILESIZE.Y].rotate);
							towerIcons.translateIconsFromIndex(8, 32, 0);
							towerIcons.translateIconsFromIndex(11, 32, 0);
							// Price labels are written only the first time the menu is opened,
							// when slot 0 has no text yet.
							if (!towerIcons.isText(0))
							{
								towerIcons.setText(
										0,
										Integer.toString(TowerType1.cost[0]));
								towerIcons.setText(
										1,
										Integer.toString(TowerType2.cost[0]));
								towerIcons.setText(
										2,
										Integer.toString(TowerType3.cost[0]));
								towerIcons.setText(
										3,
										Integer.toString(TowerType4.cost[0]));
								towerIcons.setText(
										4,
										Integer.toString(TowerType5.cost[0]));
								towerIcons.setText(
										5,
										Integer.toString(TowerType6.cost[0]));
								towerIcons.setText(
										6,
										Integer.toString(TowerType7.cost[0]));
								towerIcons.setText(
										7,
										Integer.toString(TowerType8.cost[0]));
								towerIcons
										.setText(
												8,
												Integer.toString(BlockTowerType1.cost[0]));
								towerIcons
										.setText(
												9,
												Integer.toString(BlockTowerType2.cost[0]));
								towerIcons
										.setText(
												10,
												Integer.toString(BlockTowerType3.cost[0]));
								towerIcons
										.setText(
												11,
												Integer.toString(SupportTowerType1.cost[0]));
								towerIcons
										.setText(
												12,
												Integer.toString(SupportTowerType2.cost[0]));

							}
							// Tile type 0 enables the gun and support icons, and tile type 2
							// enables the block icons, each only when unlocked in the shop and
							// affordable.
							if (type == 0)
							{
								if (TowerType1.cost[0] <= money)
								{
									towerIcons.textures[0] = TowerType1.iconTexture;
								}
								if (mainGame.shopScreen.laser.visible)
								{
									if (TowerType2.cost[0] <= money)
									{
										towerIcons.textures[1] = TowerType2.iconTexture;
									}
								}
								if (mainGame.shopScreen.fire.visible)
								{
									if (TowerType3.cost[0] <= money)
									{
										towerIcons.textures[2] = TowerType3.iconTexture;
									}
								}
								if (TowerType4.cost[0] <= money)
								{
									towerIcons.textures[3] = TowerType4.iconTexture;
								}
								if (TowerType5.cost[0] <= money)
								{
									towerIcons.textures[4] = TowerType5.iconTexture;
								}
								if (mainGame.shopScreen.rocket.visible)
								{
									if (TowerType6.cost[0] <= money)
									{
										towerIcons.textures[5] = TowerType6.iconTexture;
									}
								}
								if (mainGame.shopScreen.flak.visible)
								{
									if (TowerType7.cost[0] <= money)
									{
										towerIcons.textures[6] = TowerType7.iconTexture;
									}
								}
								if (mainGame.shopScreen.artillery.visible)
								{
									if (TowerType8.cost[0] <= money)
									{
										towerIcons.textures[7] = TowerType8.iconTexture;
									}
								}
								if (mainGame.shopScreen.supportrange.visible)
								{
									if (SupportTowerType1.cost[0] <= money)
									{
										towerIcons.textures[11] = SupportTowerType1.iconTexture;
									}
								}
								if (mainGame.shopScreen.supportdamage.visible)
								{
									if (SupportTowerType2.cost[0] <= money)
									{
										towerIcons.textures[12] = SupportTowerType2.iconTexture;
									}
								}

							} else if (type == 2)
							{
								if (mainGame.shopScreen.mine.visible)
								{
									if (BlockTowerType1.cost[0] <= money)
									{
										towerIcons.textures[8] = BlockTowerType1.iconTexture;
									}
								}
								if (mainGame.shopScreen.wall.visible)
								{
									if (BlockTowerType2.cost[0] <= money)
									{
										towerIcons.textures[9] = BlockTowerType2.iconTexture;
									}
								}
								if (mainGame.shopScreen.efield.visible)
								{
									if (BlockTowerType3.cost[0] <= money)
									{
										towerIcons.textures[10] = BlockTowerType3.iconTexture;
									}
								}

							}

						} else
						{
							// Centers the sign on the tile: with 64-unit tiles and a 32-wide sign,
							// X is the tile's left edge + 32 − 16.
							stopVector.X =
									(touchX
											+ (mainGame.TILESIZE.X / 2.0f) - stopTexture.Width / 2);
							stopVector.Y =
									(touchY
											+ (mainGame.TILESIZE.Y / 2.0f) - stopTexture.Height / 2);
							stopAlpha = 1.0f;
						}
					}
				}

				// Taps on already activated towers open their options menu; an activated tower
				// that was not hit is switched off and the selection cleared.
				for (int i = 0; i < maxTower; i++)
				{
					if (tower[i].isThere)
					{
						if (!tower[i].isActivated)
						{
							continue;
						}
						tmpVec.X =
								mainGame.previousToucheState.Position(0).X;
						tmpVec.Y =
								mainGame.previousToucheState.Position(0).Y;
						if (doubleScale)
						{
							tmpVec.Mul(1.0f / doubleScaleFactor);
						}
						tmpVec.Y -= globalDrawYOffset;
						tmpVec.X -= globalDrawXOffset;

						if (tower[i].checkClick(tmpVec))
						{
							towerOptionsIcons.showIcons(
									0,
									towerOptionsIconsArray,
									2,
									(int) tower[i].pos.X,
									(int) tower[i].pos.Y,
									0);
							if (tower[i].level != tower[i].type.maxLevel)
							{
								towerOptionsIcons
										.setText(
												1,
												Integer.toString(tower[i].type.cost[tower[i].level]));
							} else
							{
								towerOptionsIcons.setText(1, null);
							}
							return;
						} else
						{
							tower[i].disable();
							selectedTower = -1;
						}

					}
				}
				// Targeting towers and support towers are activated and selected when tapped, and
				// the tower menu is closed.
				for (int i = 0; i < maxTower; i++)
				{
					if (tower[i].isThere)
					{
						if (tower[i].type.lockingMode != ELOCKINGMODE.NONE
								|| tower[i].type.bulletType[0].bulletType == EBULLETTYPE.POWERENHANCER
								|| tower[i].type.bulletType[0].bulletType == EBULLETTYPE.RANGEENHANCER)
						{
							tmpVec.X =
									mainGame.previousToucheState.Position(0).X;
							tmpVec.Y =
									mainGame.previousToucheState.Position(0).Y;
							if (doubleScale)
							{
								tmpVec.Mul(1.0f / doubleScaleFactor);
							}
							tmpVec.Y -= globalDrawYOffset;
							tmpVec.X -= globalDrawXOffset;

							if (tower[i].checkClick(tmpVec))
							{
								towerOptionsIcons.showIcons(
										0,
										towerOptionsIconsArray,
										2,
										(int) tower[i].pos.X,
										(int) tower[i].pos.Y,
										0);
								if (tower[i].level != tower[i].type.maxLevel)
								{
									towerOptionsIcons
											.setText(
													1,
													Integer.toString(tower[i].type.cost[tower[i].level]));
								} else
								{
									towerOptionsIcons.setText(1, null);
								}
								tower[i].activate();
								selectedTower = i;
								if (towerIcons.visible)
								{
									towerIcons.hideIcons();
								}
								return;
							} else
							{
								tower[i].disable();

							}

						}
					}
				}
			} else
			{
				// A held touch: if it rests on neither a tower nor an open menu and moved more
				// than 10 units since the last frame, map dragging starts. Otherwise the hold time
				// grows, and after 0.2 scaled seconds on a targeting tower that tower comes under
				// finger control.
				if (mainGame.currentToucheState.AnyTouch()
						&& mainGame.previousToucheState.AnyTouch())
				{
					boolean close = false;
					if (fingerControledTower == null)
					{
						tmpVec.X = mainGame.currentToucheState.Position(0).X;
						tmpVec.Y = mainGame.currentToucheState.Position(0).Y;
						tmpVec2.X = mainGame.previousToucheState
								.Position(0).X;
						tmpVec2.Y = mainGame.previousToucheState
								.Position(0).Y;
						if (doubleScale)
						{
							tmpVec.Mul(1.0f / doubleScaleFactor);
							tmpVec2.Mul(1.0f / doubleScaleFactor);
						}
						tmpVec.Y -= globalDrawYOffset;
						tmpVec.X -= globalDrawXOffset;
						tmpVec2.Y -= globalDrawYOffset;
						tmpVec2.X -= globalDrawXOffset;
						for (int j = 0; j < maxTower; j++)
						{
							if (tower[j].isThere)
							{
								if (tower[j].clickRect.Intersects(tmpVec))
								{
									close = true;
								}

							}
						}
						if (!close)
						{
							if (towerIcons.visible)
							{
								if (towerIcons.checkClick(tmpVec) != -1)
								{
									close = true;
								}
							}
							if (towerOptionsIcons.visible)
							{
								if (towerOptionsIcons.checkClick(tmpVec) != -1)
								{
									close = true;
								}
							}
						}
					}

					if (!close && fingerControledTower == null)
					{
						// start dragging the map once the finger moved far enough
						Vector2.Sub(tmpVec, tmpVec2, tmpVec3);
						float fLength = tmpVec3.Length();
						if (fLength < 0)
						{
							fLength = -fLength;
						}
						if (fLength > 10)
						{
							isMapDrag = true;
						}
					} else if (fingerTagetTimer >= 0.2f)
					{
						if (fingerControledTower == null)
						{

							tmpVec.X = mainGame.currentToucheState.Position(0).X;
							tmpVec.Y = mainGame.currentToucheState.Position(0).Y;
							if (doubleScale)
							{
								tmpVec.Mul(1.0f / doubleScaleFactor);
								tmpVec2.Mul(1.0f / doubleScaleFactor);
							}
							tmpVec.Y -= globalDrawYOffset;
							tmpVec.X -= globalDrawXOffset;
							for (int j = 0; j < maxTower; j++)
							{
								// ETERNALLY and NONE types cannot be aimed by hand; taking control
								// clears any selection and open menus and vibrates for feedback.
								if (tower[j].clickRect.Intersects(tmpVec)
										&& tower[j].isThere && tower[j].type.lockingMode != ELOCKINGMODE.NONE
										&& tower[j].type.lockingMode != ELOCKINGMODE.ETERNALLY)
								{
									if (selectedTower != -1)
									{
										tower[selectedTower].disable();
										if (!towerOptionsIcons.isHidden)
										{
											towerOptionsIcons.hideIcons();
										}
										selectedTower = -1;
									}
									if (!towerIcons.isHidden)
									{
										towerIcons.hideIcons();
									}
									fingerControledTower = tower[j];
									fingerControlPos.X = 4000;
									fingerControlPos.Y = 4000;
									tower[j].activate();
									mainGame.vibrate(30);
									return;
								}
							}
						}

						if (fingerControledTower != null)
						{
							tmpVec.X = mainGame.currentToucheState.Position(0).X;
							tmpVec.Y = mainGame.currentToucheState.Position(0).Y;
							if (doubleScale)
							{
								tmpVec.Mul(1.0f / doubleScaleFactor);
								tmpVec2.Mul(1.0f / doubleScaleFactor);
							}
							tmpVec.Y -= globalDrawYOffset;
							tmpVec.X -= globalDrawXOffset;
							// keep the target point within the tower's range
							Vector2.Sub(tmpVec, fingerControledTower.pos, tmpVec3);
							float lenNew = fingerControledTower.maxRadius
									* fingerControledTower.radiusFactor;
							float len = tmpVec3.Length();
							if (len > lenNew)
							{
								tmpVec3.Normalize();
								tmpVec3.Mul(lenNew);
							}
							if (fingerControledTower.type.minRadius > 0)
							{
								if (len < fingerControledTower.type.minRadius)
								{
									tmpVec3.Normalize();
									tmpVec3.Mul(fingerControledTower.type.minRadius);
								}
							}
							tmpVec3.Add(fingerControledTower.pos);
							fingerControlPos.X = tmpVec3.X;
							fingerControlPos.Y = tmpVec3.Y;

						}
					} else
					{
						fingerTagetTimer += delta;
					}

				} else
				{
					fingerTagetTimer = 0;
				}
			}
		} else
		{
			// The dragged marker follows the finger, converted into map coordinates the same way
			// as taps.
			specialPositioner.X = mainGame.currentToucheState.Position(0).X;
			specialPositioner.Y = mainGame.currentToucheState.Position(0).Y;
			if (doubleScale)
			{
				specialPositioner.Mul(1.0f / doubleScaleFactor);
			}
			specialPositioner.X -= globalDrawXOffset;
			specialPositioner.Y -= globalDrawYOffset;
		}

		// fast forward runs the simulation step two or four times per frame
		int t = 3;
		if (fastForward == 1)
		{
			t = 2;
		} else if (fastForward == 2)
		{
			t = 0;
		}

		// Every pass uses the same delta, so at fastForward 2 a frame with delta 0.02 advances the
		// game by 0.08.
		for (; t < 4; t++)
		{
			// Finished particles are collected and removed after the loop, because removing from
			// an ArrayList inside its for-each loop throws ConcurrentModificationException.
			for (CAnimParticle p : destroyIndicator)
			{
				p.update(delta);
				if (p.userData != 1)
					p.anim.update(delta);
				if (!p.isThere)
				{
					removeDestroyIndicator.add(p);
				}
			}
			for (CParticle p : removeDestroyIndicator)
			{
				destroyIndicator.remove(p);
			}
			removeDestroyIndicator.clear();
			if (stopAlpha > 0)
			{
				stopAlpha -= 2 * delta;
				if (stopAlpha < 0)
				{
					stopAlpha = 0;
				}
			}
			if (newWaveTimer <= 0)
			{
				// allEnemydeath comes from the previous pass, and this branch returns right after
				// a wave change, so the next wave's countdown starts in a clean frame. On the last
				// wave outside free play the next level is unlocked before setLevelDone, which
				// reads nextLevelUnlocked.
				if (allEnemydeath && neededSpawnedEnemys == 0)
				{

					if (wave == maxWaves && !freePlay)
					{
						unLockNextLevel();
						setLevelDone();
					} else
					{
						wave++;
						newWaveTimer = newWaveTime;
						initNewWave(wave);
					}
					mainGame.statistics.addWavesCompleted();

					return;
				} else
				{
					if (neededSpawnedEnemys > 0)
					{
						// At most one enemy spawns per timer expiry, taken from enemysLevelArray
						// in order and placed in the first free slot; EnemyType10 follows after
						// 0.5 s, every other type after addEnemyTime.
						if (addEnemyTimer <= 0)
						{
							for (int i = 0; i < currentWaveMaxEnemy; i++)
							{
								if (enemy[i].isThere == false)
								{
									enemy[i].init(
											enemysLevelArray[currentLevelArrayIndex],
											currentLevelArrayIndex);
									if (enemysLevelArray[currentLevelArrayIndex] == EnemyType10)
									{

										addEnemyTimer = 0.5f;
									} else
									{
										addEnemyTimer = addEnemyTime;
									}
									currentLevelArrayIndex++;
									neededSpawnedEnemys--;
									break;
								}
							}
						} else
						{
							addEnemyTimer -= delta;
						}
					}
					// Live enemies are updated here, and the flag stays true only if this pass
					// found none.
					allEnemydeath = true;
					for (int i = 0; i < currentWaveMaxEnemy; i++)
					{
						if (enemy[i].isThere == true)
						{
							allEnemydeath = false;
							enemy[i].update(delta);
						}
					}
				}
			} else
			{
				newWaveTimer -= delta;
				// The countdown is clamped to exactly 0 so the spawn branch runs from the next
				// pass, and a boss wave plays its sound once at that moment.
				if (newWaveTimer <= 0)
				{
					newWaveTimer = 0f;
					if (isBossinWave)
					{
						bossSnd.play();
						isBossinWave = false;
					}
				}
				if (pointerDrawTimer < 0)
				{
					pointerDrawTimer = 1;
				}

				pointerDrawTimer -= delta;
			}
			// Lives at 0 or below end the level as lost; towers are only updated while the player
			// still has lives.
			if (lives <= 0)
			{
				lives = 0;
				setLevelDone();
				mainGame.statistics.addLevelLosed();
				return;
			} else
			{
				for (int i = 0; i < maxTower; i++)
				{
					tower[i].update(delta);
				}
			}
		}
	}

/**
 * Marks the current level as finished and unlocks the next one if it exists and is still locked.
 * nextLevelUnlocked is true only when this call unlocked it, which controls the 100-point bonus
 * and the unlock stamp.
 */
private void unLockNextLevel(){
	
	mainGame.level[mainGame.currentLevel].nextLevelUnlocked=true;
	
	if(mainGame.currentLevel<mainGame.levels-1)
	{
		
		if(mainGame.level[mainGame.currentLevel+1].locked==true){
		mainGame.level[mainGame.currentLevel+1].locked=false;
		nextLevelUnlocked=true;
				}
		else
		nextLevelUnlocked=false;
		}
	else
	nextLevelUnlocked=false;
	
}

	/**
	 * Limits scrolling to the map area. With zoom on a 1920-wide screen and safe area, X stays
	 * between −(2880 − 1920) / 1.5 = −640 and the safe-area X. Without zoom, X is fixed at 0 and Y
	 * stays within plus or minus the safe-area top.
	 */
	private void clampGlobalDrawOffset(){
		if(doubleScale==true){
			if(globalDrawXOffset>mainGame.tileSafeArea.X){
				globalDrawXOffset=mainGame.tileSafeArea.X;
			}
			else if(globalDrawXOffset<-((mainGame.screenSize.X*doubleScaleFactor-mainGame.tileSafeArea.Width)/doubleScaleFactor)){
				globalDrawXOffset=-((mainGame.screenSize.X*doubleScaleFactor-mainGame.tileSafeArea.Width)/doubleScaleFactor);
			}
			if(globalDrawYOffset>mainGame.tileSafeArea.Y/doubleScaleFactor){
				globalDrawYOffset=mainGame.tileSafeArea.Y/doubleScaleFactor;
			}
			else if(globalDrawYOffset<-((doubleScaleFactor*1536-mainGame.tileSafeArea.Height-mainGame.tileSafeArea.Y)/doubleScaleFactor)){
				globalDrawYOffset=-((doubleScaleFactor*1536-mainGame.tileSafeArea.Height-mainGame.tileSafeArea.Y)/doubleScaleFactor);
			}
		}
		else
		{
			globalDrawXOffset=0;
			if(globalDrawYOffset>mainGame.tileSafeArea.Y){
				globalDrawYOffset=mainGame.tileSafeArea.Y;
			}
			else if(globalDrawYOffset<-mainGame.tileSafeArea.Y){
				globalDrawYOffset=-mainGame.tileSafeArea.Y;
			}
		}
	}

	/**
	 * Re-derives the Y of every HUD element from a changed safe-area top, keeping each hit box 20
	 * units above its icon; X positions stay as LoadContent set them.
	 */
	public void setTileSafeDepends(){
		
		
		iconSpecialAirPos.Y=mainGame.tileSafeArea.Y;
		iconSpecialAtomPos.Y=mainGame.tileSafeArea.Y;
		iconSpecialSplashPos.Y=mainGame.tileSafeArea.Y;
		
		iconSpecialAirTextPos.Y=iconSpecialAirPos.Y+80;
		iconSpecialAtomTextPos.Y=iconSpecialAtomPos.Y+80;
		iconSpecialSplashTextPos.Y=iconSpecialSplashPos.Y+80;
		
		
		MoneyPos.Y=mainGame.tileSafeArea.Y+10;
		WavePos.Y=mainGame.tileSafeArea.Y+10;
		waveTimePos.Y=	mainGame.tileSafeArea.Y+120;
		
		livesPos.Y=mainGame.tileSafeArea.Y+10;
		
		pauseButtonPos.Y=mainGame.tileSafeArea.Y+10;
		pauseButtonRect.Y=(int)pauseButtonPos.Y-20;
		
		fastForwardButtonPos.Y=mainGame.tileSafeArea.Y+10;
		fastForwardButtonRect.Y=(int)fastForwardButtonPos.Y-20;
		
		scaleButtonPos.Y=mainGame.tileSafeArea.Y+10;

		scaleButtonRect.Y=(int)scaleButtonPos.Y-20;
		helpButtonPos.Y=mainGame.tileSafeArea.Y+10;
		helpButtonRect.Y=(int)helpButtonPos.Y-20;
	}
}
