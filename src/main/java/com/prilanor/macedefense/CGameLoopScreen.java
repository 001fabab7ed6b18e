package com.prilanor.macedefense;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CMatrix;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDocWriter;

import java.util.ArrayList;
import java.util.List;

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

	float						stopAlpha;
	Vector2						stopVector;

	Texture2D					positionSquare;

	// Textfiles
	String						moneyString;
	String						liveString;
	String						waveString;
	String						waveTimeString;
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

	CEnemyType[]				enemysLevelArray;
	public CEnemy[]				enemy;
	public float				enemyLevelFactor;
	CTower[]					tower;

	CTowerIcons					towerIcons;
	Texture2D[]					towerIconsArray;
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
	
	public List<CExplosion>		explosions				= new ArrayList<CExplosion>();
	public List<CExplosion>		removeExplosions		= new ArrayList<CExplosion>();
	CExplosion[]				explosionArray;
	int							explosionArraySize		= 50;

	boolean						freePlay				= false;

	CRectangle					tmpRect					= new CRectangle();

	CTower						fingerControledTower	= null;
	float						fingerTagetTimer		= 0;
	Vector2						fingerControlPos		= new Vector2();
	Texture2D					fingerAimTexture;
	Vector2						fingerPointerOigin;

	// PauseTexture and stop texture
	Texture2D					pauseTexture;
	Texture2D					stopTexture;

	// Pointer indicator Texture2D
	Texture2D					pointerTexture;
	Vector2						pointerOrigin;

	List<CAnimParticle>			destroyIndicator		= new ArrayList<CAnimParticle>();
	List<CAnimParticle>			removeDestroyIndicator	= new ArrayList<CAnimParticle>();
	CAnimParticle[]				destroyIndicatorArray;

	// tower setter
	public int					selectedTower			= -1;

	boolean						moveSpecial				= false;

	float						pointerDrawTimer		= 0;

	int							startMoney				= 300;
	// ingamemoney
	public int					money;
	public int					spentMoney;

	// maxtower
	int							maxTower				= 100;

	// mapslayout, level
	public CLevelTile[][]		levelArray;
	int							currentLevelArrayIndex	= 0;

	// lives
	public int					lives					= 10;
	int							killedEnemy;
	int							lostEnemy;
	float						gameTime;
	int							score;
	int							lastHighscore;
	int							lastMaxWave;

	public int					wave					= 1;
	//per wave per level
	public int					maxWaves;
	public int					currentWaveMaxEnemy;
	int							enemyWave1				= 10;
	int							neededSpawnedEnemys;

	float						newWaveTime				= 5;
	float						newWaveTimer			= 5;

	int							fastForward				= 0;
	public boolean				pause					= false;
	boolean						nextLevelUnlocked		= false;

	float						specialTimer			= 0;
	int							lastSpecialTimer		= -1;
	float						levelfactor				= 1.5F;

	/**
	 * Default position of the special marker. activateSpecial puts it back here each time a
	 * special is started.
	 */
	Vector2						specialPositioner		= (new Vector2(1024.0F, 768.0F));
	Vector2						specialPositionerOrigin	= new Vector2();

	List<dropSpecialInterface>	dropSpecials			= new ArrayList<dropSpecialInterface>();
	List<dropSpecialInterface>	removeDropSpecials		= new ArrayList<dropSpecialInterface>();

	/**
	 * Starts at 4, which matches none of AIR, ATOM or SPLASH, so no special kind is chosen until
	 * activateSpecial sets one.
	 */
	int							currentSpecial			= 4;

	/**
	 * Codes for the special kinds, compared against currentSpecial in dropSpecial.
	 */
	final int					AIR						= 1;
	final int					ATOM					= 2;
	final int					SPLASH					= 3;

	int							cGamerscore				= 0;
	int							currentLevelDoneGamerScore = 0;
	boolean						isBossinWave			= false;

	CMatrix						doubleMatrix			= new CMatrix();
	float						helpButtonAlpha			= 0F;

	float						doubleScaleFactor		= 1.5F;
	CLevel						currentLevel			= null;
	float						addEnemyTimer			= 0;
	float						addEnemyTime			= 1;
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

	float						globalDrawYOffset		= 0;
	float						globalDrawXOffset		= 0;

	boolean						allEnemydeath			= false;
	boolean						doubleScale				= true;

	Vector2						stampPos				= new Vector2(854.0F, 950.0F);
	float						stampAlpha				= 1F;

	int							levelDoneBossCount		= 0;
	int							levelDoneLivesCount		= 0;
	boolean						nextStamp				= false;
	boolean						stampDone				= false;
	Texture2D					currentStampTexture		= null;
	
	Vector2						victoryTextPos;
	Vector2						gameOverTextPos;

	boolean						dontSwitchScale			= false;

	boolean						startMap				= true;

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
	float						bountyFactor			= 1.0F;

	/**
	 * Reads spriteBatch from the static MainActivity field, so that field must already be set when
	 * this screen is built.
	 */
	public CGameLoopScreen(MainActivity mainGame)
	{
		this.mainGame = mainGame;
		spriteBatch = MainActivity.spriteBatch;
	}

	/**
	 * Queues a drop of the currently selected special at pos, choosing its class from
	 * currentSpecial.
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
	 * Starts a special with a 6-second countdown and moves the marker back to its default spot. It
	 * does not refresh the countdown text; the activateSpecial... callers do that.
	 */
	void activateSpecial(int special)
	{
		specialPositioner.X = 1024.0F;
		specialPositioner.Y = 768.0F;
		specialTimer = 6.0F;
		currentSpecial = special;
	}

	/**
	 * Counts the special timer down by elapsed seconds and drops the special once the timer
	 * reaches 1.
	 */
	void updateSpecialTimer(float elapsed)
	{
		specialTimer -= elapsed;

		// refresh the countdown text only when the whole second changes
		if ((int) specialTimer != lastSpecialTimer)
		{
			// The int cast truncates toward zero, so 5.3 seconds shows as "5". A change happens at
			// most once per whole second.
			lastSpecialTimer = (int) specialTimer;
			specialTimerText = Integer.toString(lastSpecialTimer);
		}

		// Below 1 the timer is held at 1, and the drop happens on every call that reaches this
		// point. Setting lastSpecialTimer to -1 makes the next call rewrite the text.
		if (specialTimer <= 1.0F)
		{
			specialTimer = 1.0F;
			lastSpecialTimer = -1;
			dropSpecial(specialPositioner);
		}
	}

	void activateSpecialAir()
	{
		activateSpecial(AIR);
		// With zero elapsed time this only fills specialTimerText, so "6" shows right away.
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
		// Right-aligns the count inside the icon with a 28-pixel margin. For example, a 100-pixel
		// icon with 20-pixel text gives 100 - 20 - 28 = 52, and the icon's X is then added to
		// that. The value shown comes from shopScreen, not from count.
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
	 * Writes the running game to filename as one SaveGame document. The scalar state goes first as
	 * attributes, then one Tower element per placed tower, then one Enemy element per live enemy.
	 */
	public void saveGameWave(String filename)
	{
		xmlDocWriter doc = MiscHelper.startDoc(filename, "SaveGame");

		MiscHelper.writeAttribute(doc, "money", Integer.toString(money));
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
			// Goes through all maxTower slots, so tower must have at least that many entries and
			// every one must be non-null. Empty slots are told apart by isThere.
			if (tower[i].isThere)
			{
				// calculate towertype
				int type = 0;

				// Types are saved as numbers: 1 to 8 for TowerType1 to TowerType8, 9 to 11 for the
				// block towers, and 12 to 13 for the support towers. Type 0 is written when the
				// tower's type matches none of these fields.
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
				// The tile position is saved as a truncated int, for example 3.7 becomes 3. Enemy
				// positions below are kept as floats.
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
			// Only the first currentWaveMaxEnemy entries are checked, so enemy must be at least
			// that long. Enemies with isThere false are not written.
			if (enemy[i].isThere)
			{
				MiscHelper.startElement(doc, "Enemy");

				MiscHelper.writeAttribute(doc, "health", Float.toString(enemy[i].currentHealth));

				MiscHelper.writeAttribute(doc, "currentShield", Float.toString(enemy[i].currentShield));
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

		// Closes the root element opened by startDoc. Both calls must use the same filename and
		// root name.
		MiscHelper.endDoc(doc, filename, "SaveGame");

	}
}
