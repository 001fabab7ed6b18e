package com.prilanor.macedefense;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Game loop state for one level: money, lives, waves, the tower pool and the enemy pool of the
 * current wave.
 */
public class CGameLoopScreen extends GameScreen{
	// game core functions/properties/values	
	float gameTime = 0.0f;	
	public int money;
	public int spentMoney;
	public int currentWaveMaxEnemy;	
	
	public int wave = 1;	
	
	public int lives = 10;
	public CEnemy enemy[];
	CEnemyType[] enemysLevelArray;
	public float enemyLevelFactor;
	
	int currentLevelArrayIndex = 0;
	float newWaveTimer = 5.0f;
	int neededSpawnedEnemys;
	boolean isBossinWave;
	boolean freePlay = false;
	
	// enemy types
	CEnemyType EnemyType1,EnemyType2,EnemyType3,EnemyType4,EnemyType5,EnemyType6,EnemyType7,
	EnemyType8,EnemyType9,EnemyType10,EnemyType11,boss1Type,boss2Type,boss3Type,boss4Type;
	
	// tower definitions and instances
	CTowerType TowerType1,TowerType2,TowerType3,TowerType4,
	TowerType5,TowerType6,TowerType7,TowerType8,BlockTowerType1,BlockTowerType2,BlockTowerType3,SupportTowerType1,SupportTowerType2;
	
	int maxTower = 100;
	CTower tower[];
	
	// stats
	int killedEnemy;
	int lostEnemy;
	
	// sounds
	CTimedSound explosionSnd[];
	int cGamerscore;
	
	int fastForward;
	MainActivity mainGame;
	Vector2 tmpVec;
	float bountyFactor;

	public boolean loadGameWave(String name) {
		xmlDoc lDoc = MiscHelper.openDoc(name);
		if (lDoc != null) {
			Element docElement = MiscHelper.loadDoc(lDoc);
			// Resets the level first, so every saved field read afterwards overrides the fresh
			// values.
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
			currentLevelArrayIndex=MiscHelper.parseIntegerOfElementAttribute(docElement, "currentLevelArrayIndex");
			NodeList nodes = docElement.getElementsByTagName("Tower");
			for (int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i);
		    	NamedNodeMap attributes = node.getAttributes();
		    	// Each saved tower takes the first free slot; once all maxTower slots are taken,
		    	// further Tower nodes are dropped.
		    	for (int j=0; j<maxTower; j++) {
				    if (!tower[j].isThere) 
				    {
				    	int type = MiscHelper.parseIntegerOfNamedNodeMapItem(attributes,"type");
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
			
			
			// Must run before newWaveTimer and neededSpawnedEnemys are read back, because it
			// resets neededSpawnedEnemys and rebuilds the enemy and type arrays that the Enemy
			// nodes below are loaded into.
			initNewWave(wave);
			newWaveTimer=MiscHelper.parseFloatOfElementAttribute(docElement, "newWaveTimer");
			neededSpawnedEnemys=MiscHelper.parseIntegerOfElementAttribute(docElement, "neededSpawnedEnemys");
			nodes = docElement.getElementsByTagName("Enemy");
			for (int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i);
		    	NamedNodeMap attributes = node.getAttributes();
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
				    	// index picks the type from enemysLevelArray, so it must be below
				    	// currentWaveMaxEnemy for the wave rebuilt above.
				    	enemy[j].init(enemysLevelArray[index],index);
				    	
				    	// Saved state is written after init, so these values are the ones left in
				    	// place.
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
		// A null resistance list means the enemy resists nothing.
		if (target.type.bulletResistend==null)
			return initialDamage;
		for (int i=0; i<target.type.bulletResistend.length; i++) {
			if (target.type.bulletResistend[i]==type) {
				// Integer result truncates, e.g. 7 becomes 3.
				return (int) (initialDamage/2.0f);
			}
		}
		return initialDamage;
	}
	
	public CEnemy getFarestEnemy(Vector2 pos, float r)
	{
		int found = -1;
		float farest = 0;
		float dis;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				dis = tmpVec.Length(); 
				// Starting from 0 with a strict comparison, an enemy exactly at pos is never
				// picked; the range bound r is exclusive.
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
	
	public CEnemy getNearestNotFlameEnemy(Vector2 pos, float minr,float r,Vector2 mPos) 
	{
		int found = -1;
		float nearest = 1000000000;
		float nearestToPath = 1000000000;
		float dis;
		float disToPath;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				dis = tmpVec.Length(); 
				if (dis<nearest) {
					// The range is inclusive on both ends; among enemies that pass it, squared
					// distance to mPos decides which is kept.
					if (dis<=r && dis>=minr) {
						Vector2.Sub(mPos, enemy[i].pos, tmpVec);
						disToPath=tmpVec.LengthSquared();
						// Enemies with fireTime above zero are passed over here.
						if (disToPath<nearestToPath && enemy[i].fireTime<=0f) {
							found=i;
							nearestToPath=disToPath;
						}
					}
					nearest=dis;
				}
			}
		}
		if (found>=0)
			return enemy[found];
		// no enemy without fire in range: fall back to any enemy
		return getNearestEnemy(pos, minr, r, mPos);
	}
	
	public CEnemy getNearestEnemy(Vector2 pos,float minr, float r,Vector2 mPos) 
	{
		int found = -1;
		float nearest = 1000000000;
		float nearestToPath = 1000000000;
		float dis;
		float disToPath;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				dis = tmpVec.Length(); 
				if (dis<nearest) {
					if (dis<=r && dis>=minr) {
						Vector2.Sub(mPos, enemy[i].pos, tmpVec);
						disToPath=tmpVec.LengthSquared();
						if (disToPath<nearestToPath) {
							found=i;
							nearestToPath=disToPath;
						}
					}
					nearest=dis;
				}
			}
		}
		if (found>=0)
			return enemy[found];
		return null;
	}
	
	public CEnemy getFastestEnemy(Vector2 pos, float r)
	{
		int found = -1;
		float fastest = 0;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere){
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				// r is compared with a squared length, so callers pass the squared radius, e.g.
				// 100 for a range of 10.
				if (tmpVec.LengthSquared()<=r) {
					// Strict comparison keeps the lowest slot on ties, and an enemy with walkSpeed
					// 0 is never chosen.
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
	
	public CEnemy getSlowestEnemy(Vector2 pos, float r)
	{
		int found = -1;
		float fastest = 9999999f;
		for (int i=0; i<currentWaveMaxEnemy; i++) {
			if (enemy[i].isThere) {
				Vector2.Add(enemy[i].pos,Vector2.Zero,tmpVec);
				tmpVec.Sub(pos);
				// r is a squared radius here as well; ties keep the lowest slot.
				if (tmpVec.LengthSquared()<=r) {
					if (enemy[i].walkSpeed<fastest){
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
	
	public void reportDestroyEnemy(CEnemy aEnemy,boolean reachedTarget) 
	{		
		if (!reachedTarget) {
			// The scaled bounty is truncated after adding, e.g. money 100 with bounty 15 and
			// factor 1.5 gives 122.
			money=(int)(money+aEnemy.bounty*bountyFactor);
			mainGame.statistics.addKilledEnemys();
			if (aEnemy.type.gamerScore!=0) {
				cGamerscore=(int) (cGamerscore+aEnemy.type.gamerScore*bountyFactor);
			}
			killedEnemy++;
			 // Picks one of three explosion sounds: above 66, above 33, otherwise the third.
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
			// A leaked enemy drops the game out of fast forward.
			fastForward=0;
			mainGame.statistics.addFailedEnemys();
		}
		// Every active tower drops this enemy as target, so no tower keeps aiming at a removed
		// enemy.
		for(int i=0;i<maxTower;i++) {
			if (tower[i].isThere) {
				tower[i].clearTarget(aEnemy);
			}
		}
		indicateDestroy((int)aEnemy.pointRect.Width, aEnemy.pos);
	}
	
	public void initEnemysLevelArray(Vector<Integer> list) {
		int index=0;
		for (Integer l : list) {
			// Unknown ids are skipped without advancing index, leaving trailing null entries; more
			// known ids than currentWaveMaxEnemy throws ArrayIndexOutOfBoundsException.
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
	
	public void initNewWave(int cwave) {
		wave=cwave;
		// Waves past maxWaves repeat the level's wave table, e.g. with maxWaves 20, wave 21 uses
		// table wave 1 and wave 40 uses table wave 20.
		int twave = ((cwave-1)%mainGame.level[mainGame.currentLevel].maxWaves)+1;
		currentWaveMaxEnemy = mainGame.level[mainGame.currentLevel].getWaveMaxEnemy(twave);
		neededSpawnedEnemys=currentWaveMaxEnemy;
		enemyLevelFactor = mainGame.level[mainGame.currentLevel].getEnemyLevelFactor(twave);
		// The enemy pool is reallocated each wave at exactly the wave's enemy count.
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
}
