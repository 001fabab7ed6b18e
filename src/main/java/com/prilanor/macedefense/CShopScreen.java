/*
 * Runs the shop screen, where coins (gamerScore) buy towers, path items, support towers, one-time
 * and repeatable specials, and single-step stat upgrades for owned towers. LoadContent builds the
 * layout and binds its named objects to fields. It then applies default ownership, overrides it
 * from the saved XML through load, and pushes the special counts to the game loop screen. Each
 * frame, update turns a touch release into a selection through activate or activateSecond; both
 * rebuild the info panel in activateObject, where setCost decides whether the buy button shows. A
 * buy tap runs purchase, which deducts the price, records ownership or raises a count or stat,
 * refreshes the panel and calls save. Ownership is kept as the visible flag of each item's layout
 * object, so load, save, activateObject and purchase all read and write the same flags.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;
import com.prilanor.macedefense.MainActivity.EGMODE;
import com.prilanor.macedefense.MainActivity.EMARKET;

import org.w3c.dom.Element;

/**
 * update and draw use the layout objects bound in LoadContent, so LoadContent must run before
 * either of them; before that, fields such as buy400 are still null.
 */
public class CShopScreen extends GameScreen {
	MainActivity mainGame;
	SpriteBatch spriteBatch;
	Texture2D backGround;
	CLayoutObj mainLayout;
	CLayoutObj activatedObject;
	/**
	 * Counts of owned repeatable specials. load reads them, save writes them, and each purchase
	 * adds one and forwards the new count to gameLoopScreen.
	 */
	int specialAir = 0, specialAtom = 0, specialSplash = 0;
	xmlDocWriter writer;
	/**
	 * Shared by save and by load when no buffer is given, so both always use the same file.
	 */
	final String saveDataFilename = "stlock.bin";
	
	// Towers
	CLayoutObj gun;
	CLayoutObj laser;
	CLayoutObj fire;
	CLayoutObj emp;
	CLayoutObj canon;
	CLayoutObj rocket;
	CLayoutObj flak;
	CLayoutObj artillery;
	CLayoutObj air;
	CLayoutObj atom;
	CLayoutObj splash;

	/**
	 * Objects with the suffix 0 are counterparts of the plain ones: each activate*Icon call shows
	 * one of a pair and hides the other, so exactly one of the two is visible at any time.
	 */
	CLayoutObj gun0;
	CLayoutObj laser0;
	CLayoutObj fire0;
	CLayoutObj emp0;
	CLayoutObj canon0;
	CLayoutObj rocket0;
	CLayoutObj flak0;
	CLayoutObj artillery0;
	
	CLayoutObj air0;
	CLayoutObj atom0;
	CLayoutObj splash0;
	
	// Words
	CLayoutObj cost;
	CLayoutObj towername;
	CLayoutObj infotext;
	
	// Thumbnails
	CLayoutObj gunthumb;
	CLayoutObj laserthumb;
	CLayoutObj firethumb;
	CLayoutObj empthumb;
	CLayoutObj canonthumb;
	CLayoutObj rocketthumb;
	CLayoutObj flakthumb;
	CLayoutObj artillerythumb;
	CLayoutObj towerthumb;
	CLayoutObj atomthumb;
	CLayoutObj atomcount;
	CLayoutObj airthumb;
	CLayoutObj aircount;
	CLayoutObj splashthumb;
	CLayoutObj splashcount;
	
	// Powerups
	CLayoutObj powerupdamage;
	CLayoutObj powerupdamage0;
	
	CLayoutObj poweruprange;
	CLayoutObj poweruprange0;
	
	CLayoutObj powerupfirerate;
	CLayoutObj powerupfirerate0;
	
	CLayoutObj specialair;
	CLayoutObj specialatom;
	CLayoutObj specialsplash;
	CLayoutObj specialmoney;
	
	CLayoutObj towerinfo1;
	CLayoutObj towerinfo2;

	CLayoutObj pathouter;
	CLayoutObj pathinner;
	
	CLayoutObj specialair0;
	CLayoutObj specialatom0;
	CLayoutObj specialmoney0;
	CLayoutObj specialsplash0;
	
	CLayoutObj wall;
	CLayoutObj wall0;
	
	CLayoutObj mine;
	CLayoutObj mine0;
	
	CLayoutObj efield;
	CLayoutObj efield0;

	CLayoutObj wallthumb;
	CLayoutObj minethumb;
	CLayoutObj efieldthumb;
	
	// Supporttowers
	CLayoutObj supportdamage;
	CLayoutObj supportdamage0;
	
	CLayoutObj supportrange;
	CLayoutObj supportrange0;
	
	CLayoutObj supportdamagethumb;
	CLayoutObj supportrangethumb;
	
	CLayoutObj moneythumb;
	
	CLayoutObj levelchooser;
	CLayoutObj levelchooser2;
	
	CLayoutObj damagestart;
	CLayoutObj rangestart;
	CLayoutObj fireratestart;
	
	CLayoutObj buy0;
	CLayoutObj buy1;
	CLayoutObj coins;
	CLayoutObj iconStar;
	
	/**
	 * Tower type whose shop stats the upgrade buttons change and whose pips draw shows. It is null
	 * for path items, support towers and specials, which turns off both the upgrade pricing and
	 * the pip drawing.
	 */
	CTowerType selectedTower;
	
	/**
	 * Prices in coins that are passed to setCost. upgradeCost is charged for every single step of
	 * range, fire rate or damage, not once per tower.
	 */
	final int laserCost = 400;
	final int upgradeCost = 500;
	final int fireCost = 600;
	final int rocketCost = 800;
	final int flakCost = 1000;
	final int artilleryCost = 1200;
	
	final int ewallCost = 400;
	final int wallCost = 400;
	final int mineCost = 400;
	
	final int rangeCost = 800;
	final int powerCost = 1000;
	final int moneyCost = 5000;
	
	final int airCost = 150;
	final int atomCost = 450;
	final int splashCost = 300;
	
	/**
	 * Coin balance. It is persisted by save, reduced by purchase and compared against each price
	 * in setCost.
	 */
	int gamerScore = 0;
	
	
	CTimedSound wrongSnd;
	CTimedSound purchasedSnd;
	
	/**
	 * Real-money coin pack buttons. They stay null until LoadContent binds them, and after that
	 * update shows them only while mainGame.mBillingService is non-null.
	 */
	CLayoutObj buy400 = null;
	CLayoutObj buy800 = null;
	CLayoutObj buy2400 = null;
	
	/**
	 * update checks this for null both before setting its visibility and before hit-testing it.
	 */
	CLayoutObj buttonReward = null;
	
	/**
	 * Scratch position that drawTowerProperties overwrites for every pip it draws.
	 */
	Vector2 tmpVector = new Vector2();
	
	/**
	 * Price last set by setCost; purchase subtracts exactly this amount from gamerScore.
	 */
	int buyCost = 0;
	
	/**
	 * Keeps the shared static sprite batch from MainActivity rather than creating one.
	 */
	public CShopScreen(MainActivity mainGame) {
		this.mainGame = mainGame;
		spriteBatch = MainActivity.spriteBatch;
	}
	
	/**
	 * Restores the balance, tower ownership with shop stats, other ownership flags and special
	 * counts. A non-null buffer is parsed in memory; otherwise the save file is opened.
	 */
	public void load(byte[] memBuffer) {
		// read the local save gamer data
		xmlDoc doc = null;
		if (memBuffer != null) {
			doc = MiscHelper.openDoc(memBuffer);
		}
		else {
			doc = MiscHelper.openDoc(saveDataFilename);
		}
		// If neither source gives a document, every field and icon state set before the call stays
		// as it was, so the defaults from LoadContent remain.
		if (doc != null) {
			Element RootElement = MiscHelper.loadDoc(doc);
			gamerScore = MiscHelper.parseIntegerOfElementAttribute(RootElement, "gamerScore");
			// Stats are read only for an owned tower. An unowned tower keeps whatever shop values
			// its CTowerType already holds, and its icon pair is switched to the 0 counterpart.
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "gun") == true) {
				mainGame.gameLoopScreen.TowerType1.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "gundamage");
				mainGame.gameLoopScreen.TowerType1.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "gunfirerate");
				mainGame.gameLoopScreen.TowerType1.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "gunrange");
				activateGunIcon(true);
			}
			else {
				activateGunIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "laser") == true) {
				mainGame.gameLoopScreen.TowerType2.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "laserdamage");
				mainGame.gameLoopScreen.TowerType2.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "laserfirerate");
				mainGame.gameLoopScreen.TowerType2.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "laserrange");
				activateLaserIcon(true);
			}
			else {
				activateLaserIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "fire") == true) {
				mainGame.gameLoopScreen.TowerType3.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "firedamage");
				mainGame.gameLoopScreen.TowerType3.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "firefirerate");
				mainGame.gameLoopScreen.TowerType3.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "firerange");
				activateFireIcon(true);
			}
			else {
				activateFireIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "emp") == true) {
				mainGame.gameLoopScreen.TowerType4.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "empdamage");
				mainGame.gameLoopScreen.TowerType4.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "empfirerate");
				mainGame.gameLoopScreen.TowerType4.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "emprange");
				activateEmpIcon(true);
			}
			else {
				activateEmpIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "canon") == true) {
				mainGame.gameLoopScreen.TowerType5.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "canondamage");
				mainGame.gameLoopScreen.TowerType5.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "canonfirerate");
				mainGame.gameLoopScreen.TowerType5.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "canonrange");
				activateCanonIcon(true);
			}
			else {
				activateCanonIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "rocket") == true) {
				mainGame.gameLoopScreen.TowerType6.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "rocketdamage");
				mainGame.gameLoopScreen.TowerType6.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "rocketfirerate");
				mainGame.gameLoopScreen.TowerType6.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "rocketrange");
				activateRocketIcon(true);
			}
			else {
				activateRocketIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "flak") == true) {
				mainGame.gameLoopScreen.TowerType7.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "flakdamage");
				mainGame.gameLoopScreen.TowerType7.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "flakfirerate");
				mainGame.gameLoopScreen.TowerType7.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "flakrange");
				activateFlakIcon(true);
			}
			else {
				activateFlakIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "artillery") == true) {
				mainGame.gameLoopScreen.TowerType8.shopDamage = MiscHelper.parseIntegerOfElementAttribute(RootElement, "artillerydamage");
				mainGame.gameLoopScreen.TowerType8.shopFireRate = MiscHelper.parseIntegerOfElementAttribute(RootElement, "artilleryfirerate");
				mainGame.gameLoopScreen.TowerType8.shopRange = MiscHelper.parseIntegerOfElementAttribute(RootElement, "artilleryrange");
				activateArtilleryIcon(true);
			}
			else {
				activateArtilleryIcon(false);
			}			
			// Path items, support towers and the money special store only an owned flag and no
			// stats.
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "mine") == true) {
				activateMineIcon(true);
			}
			else {
				activateMineIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "efield") == true) {
				activateEfieldIcon(true);
			}
			else {
				activateEfieldIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "wall") == true) {
				activateWallIcon(true);
			}
			else {
				activateWallIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "supportdamage") == true) {
				activateSupportDamageIcon(true);
			}
			else {
				activateSupportDamageIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "supportrange") == true) {
				activateSupportRangeIcon(true);
			}
			else {
				activateSupportRangeIcon(false);
			}
			if (MiscHelper.parseBooleanOfElementAttribute(RootElement, "specialmoney") == true) {
				activateSpecialMoneyIcon(true);
			}
			else {
				activateSpecialMoneyIcon(false);
			}
			// Special counts are read whatever the ownership flags say, because these items are
			// bought repeatedly.
			specialAir = MiscHelper.parseIntegerOfElementAttribute(RootElement, "specialAir");
			specialAtom = MiscHelper.parseIntegerOfElementAttribute(RootElement, "specialAtom");
			specialSplash = MiscHelper.parseIntegerOfElementAttribute(RootElement, "specialSplash");
			MiscHelper.closeOpenDoc(doc);
		}
	}
	
	/**
	 * Writes the whole shop state to the save file. Attribute names match those read by load, so
	 * renaming one here needs the same rename there.
	 */
	public void save() {
		// write the local save gamer data
		writer = MiscHelper.startDoc(saveDataFilename, "data");
		MiscHelper.writeAttribute(writer, "gamerScore", Integer.toString(gamerScore));
		// Ownership is taken from the icon's visible flag. Stats are written only for owned
		// towers, which matches load reading them only when the flag is true.
		if (gun.visible == true) {
			MiscHelper.writeAttribute(writer, "gun", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "gundamage", Integer.toString(mainGame.gameLoopScreen.TowerType1.shopDamage));
			MiscHelper.writeAttribute(writer, "gunfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType1.shopFireRate));
			MiscHelper.writeAttribute(writer, "gunrange", Integer.toString(mainGame.gameLoopScreen.TowerType1.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "gun", Boolean.toString(false));
		}
		if (laser.visible == true) {
			MiscHelper.writeAttribute(writer, "laser", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "laserdamage", Integer.toString(mainGame.gameLoopScreen.TowerType2.shopDamage));
			MiscHelper.writeAttribute(writer, "laserfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType2.shopFireRate));
			MiscHelper.writeAttribute(writer, "laserrange", Integer.toString(mainGame.gameLoopScreen.TowerType2.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "laser", Boolean.toString(false));
		}
		if (fire.visible == true) {
			MiscHelper.writeAttribute(writer, "fire", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "firedamage", Integer.toString(mainGame.gameLoopScreen.TowerType3.shopDamage));
			MiscHelper.writeAttribute(writer, "firefirerate", Integer.toString(mainGame.gameLoopScreen.TowerType3.shopFireRate));
			MiscHelper.writeAttribute(writer, "firerange", Integer.toString(mainGame.gameLoopScreen.TowerType3.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "fire", Boolean.toString(false));
		}
		if (emp.visible == true) {
			MiscHelper.writeAttribute(writer, "emp", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "empdamage", Integer.toString(mainGame.gameLoopScreen.TowerType4.shopDamage));
			MiscHelper.writeAttribute(writer, "empfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType4.shopFireRate));
			MiscHelper.writeAttribute(writer, "emprange", Integer.toString(mainGame.gameLoopScreen.TowerType4.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "emp", Boolean.toString(false));
		}
		if (canon.visible == true) {
			MiscHelper.writeAttribute(writer, "canon", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "canondamage", Integer.toString(mainGame.gameLoopScreen.TowerType5.shopDamage));
			MiscHelper.writeAttribute(writer, "canonfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType5.shopFireRate));
			MiscHelper.writeAttribute(writer, "canonrange", Integer.toString(mainGame.gameLoopScreen.TowerType5.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "canon", Boolean.toString(false));
		}
		if (rocket.visible == true) {
			MiscHelper.writeAttribute(writer, "rocket", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "rocketdamage", Integer.toString(mainGame.gameLoopScreen.TowerType6.shopDamage));
			MiscHelper.writeAttribute(writer, "rocketfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType6.shopFireRate));
			MiscHelper.writeAttribute(writer, "rocketrange", Integer.toString(mainGame.gameLoopScreen.TowerType6.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "rocket", Boolean.toString(false));
		}
		if (flak.visible == true) {
			MiscHelper.writeAttribute(writer, "flak", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "flakdamage", Integer.toString(mainGame.gameLoopScreen.TowerType7.shopDamage));
			MiscHelper.writeAttribute(writer, "flakfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType7.shopFireRate));
			MiscHelper.writeAttribute(writer, "flakrange", Integer.toString(mainGame.gameLoopScreen.TowerType7.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "flak", Boolean.toString(false));
		}
		if (artillery.visible == true) {
			MiscHelper.writeAttribute(writer, "artillery", Boolean.toString(true));
			MiscHelper.writeAttribute(writer, "artillerydamage", Integer.toString(mainGame.gameLoopScreen.TowerType8.shopDamage));
			MiscHelper.writeAttribute(writer, "artilleryfirerate", Integer.toString(mainGame.gameLoopScreen.TowerType8.shopFireRate));
			MiscHelper.writeAttribute(writer, "artilleryrange", Integer.toString(mainGame.gameLoopScreen.TowerType8.shopRange));
		}
		else {
			MiscHelper.writeAttribute(writer, "artillery", Boolean.toString(false));
		}
		if (mine.visible == true) {
			MiscHelper.writeAttribute(writer, "mine", Boolean.toString(true));
		}
		else {
			MiscHelper.writeAttribute(writer, "mine", Boolean.toString(false));
		}
		if (wall.visible == true) {
			MiscHelper.writeAttribute(writer, "wall", Boolean.toString(true));
		}
		else {
			MiscHelper.writeAttribute(writer, "wall", Boolean.toString(false));
		}
		if (efield.visible == true) {
			MiscHelper.writeAttribute(writer, "efield", Boolean.toString(true));			
		}
		else {
			MiscHelper.writeAttribute(writer, "efield", Boolean.toString(false));
		}
		if (supportdamage.visible == true) {
			MiscHelper.writeAttribute(writer, "supportdamage", Boolean.toString(true));			
		}
		else {
			MiscHelper.writeAttribute(writer, "supportdamage", Boolean.toString(false));
		}
		if (supportrange.visible == true) {
			MiscHelper.writeAttribute(writer, "supportrange", Boolean.toString(true));			
		}
		else {
			MiscHelper.writeAttribute(writer, "supportrange", Boolean.toString(false));
		}
		// Counts are written unconditionally, unlike the ownership-gated stats above.
		MiscHelper.writeAttribute(writer, "specialAir", Integer.toString(specialAir));
		MiscHelper.writeAttribute(writer, "specialAtom", Integer.toString(specialAtom));
		MiscHelper.writeAttribute(writer, "specialSplash", Integer.toString(specialSplash));
		if (specialmoney.visible == true) {
			MiscHelper.writeAttribute(writer, "specialmoney", Boolean.toString(true));			
		}
		else {
			MiscHelper.writeAttribute(writer, "specialmoney", Boolean.toString(false));
		}
		MiscHelper.endDoc(writer, saveDataFilename, "data");
	}
	
	/**
	 * Selects a main shop item and clears any upgrade selection, so the panel shows the item
	 * itself instead of an upgrade price.
	 */
	void activate(CLayoutObj activMenObject) {
		activatedObject = activMenObject;
		// Must be cleared before activateObject runs; otherwise its trailing upgrade block would
		// re-price a previous upgrade for the new item.
		secondActivatedObject = null;
		activateObject(activMenObject);	
	}

	/**
	 * Upgrade button currently chosen (range, fire rate or damage), or null when only a main item
	 * is selected.
	 */
	CLayoutObj secondActivatedObject;
	/**
	 * Keeps activatedObject and adds an upgrade choice. activateObject first redraws the tower
	 * panel and then lets the upgrade block override the text, price and buy button.
	 */
	void activateSecond(CLayoutObj activMenObject) {
		secondActivatedObject = activMenObject;
		activateObject(activMenObject);	
	}
	
	/**
	 * Hides every thumbnail in this list and then shows the given one, so exactly one of them is
	 * visible. towerthumb is not part of this set.
	 */
	void activateThumb(CLayoutObj thumb) {
		gunthumb.visible = false;
		laserthumb.visible = false;
		firethumb.visible = false;
		empthumb.visible = false;
		canonthumb.visible = false;
		rocketthumb.visible = false;
		flakthumb.visible = false;
		artillerythumb.visible = false;
		efieldthumb.visible = false;
		wallthumb.visible = false;
		minethumb.visible = false;
		supportdamagethumb.visible = false;
		supportrangethumb.visible = false;
		moneythumb.visible = false;
		splashthumb.visible = false;
		atomthumb.visible = false;
		airthumb.visible = false;
		thumb.visible = true;
	}
	
	/**
	 * Stores the price, shows it, and reveals buy1 only when the balance covers it. For example,
	 * with gamerScore 450 and laserCost 400, 400 <= 450 gives true with buy1 shown; with
	 * gamerScore 350 it gives false and buy1 is hidden, so update plays the wrong sound on a tap.
	 */
	boolean setCost(int cost) {
		buyCost = cost;
		this.cost.text = Integer.toString(buyCost);
		if (buyCost <= gamerScore) {
			buy1.visible = true;
			return true;
		}
		else {
			buy1.visible = false;
			return false;
		}
	}
	
	/**
	 * Rebuilds the info panel for activatedObject; the parameter itself is not read. Each branch
	 * sets the path overlay, the info boxes, the name, the text, the upgrade buttons, the
	 * thumbnail and selectedTower. It then either clears the price for an owned item or calls
	 * setCost for one that can be bought.
	 */
	void activateObject(CLayoutObj activMenObject) {
		// The Gun branch never offers a purchase: the price and buy1 are cleared and all three
		// upgrade buttons are enabled. The EMP and Canon branches below do the same.
		if (activatedObject == gun) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Gun";
			infotext.text = "rapit firerate, low damage, low range";
			cost.text = "";
			activatePowerupFireRateIcon(true);
			activatePowerupDamageIcon(true);
			activatePowerupRangeIcon(true);
			buy1.visible = false;
			activateThumb(gunthumb);
			selectedTower = mainGame.gameLoopScreen.TowerType1;
		}
		else if (activatedObject == laser) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Laser";
			infotext.text = "goes through enemies";
			if (laser.visible == true) {
				cost.text = "";
				buy1.visible = false;
				activatePowerupFireRateIcon(true);
				activatePowerupDamageIcon(true);
				activatePowerupRangeIcon(true);				
			}
			else {
				setCost(laserCost);
				activatePowerupFireRateIcon(false);
				activatePowerupDamageIcon(false);
				activatePowerupRangeIcon(false);
			}			
			activateThumb(laserthumb);
			selectedTower = mainGame.gameLoopScreen.TowerType2;
		}
		else if (activatedObject == fire) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Fire";
			infotext.text = "set the enemy on fire for a while";
			if (fire.visible == true) {
				cost.text = "";
				buy1.visible = false;
				activatePowerupFireRateIcon(true);
				activatePowerupDamageIcon(true);
				activatePowerupRangeIcon(true);				
			}
			else {
				setCost(fireCost);
				activatePowerupFireRateIcon(false);
				activatePowerupDamageIcon(false);
				activatePowerupRangeIcon(false);
			}	
			selectedTower = mainGame.gameLoopScreen.TowerType3;
			activateThumb(firethumb);
		}
		else if (activatedObject == emp) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "EMP";
			cost.text = "";
			buy1.visible = false;
			activatePowerupFireRateIcon(true);
			activatePowerupDamageIcon(true);
			activatePowerupRangeIcon(true);
			infotext.text = "slows down enemies with electro shock";
			selectedTower = mainGame.gameLoopScreen.TowerType4;
			activateThumb(empthumb);
		}
		else if (activatedObject == canon) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Canon";
			cost.text = "";
			buy1.visible = false;
			infotext.text = "high splash damage, medium range";
			activatePowerupFireRateIcon(true);
			activatePowerupDamageIcon(true);
			activatePowerupRangeIcon(true);
			activateThumb(canonthumb);
			selectedTower = mainGame.gameLoopScreen.TowerType5;
		}
		else if (activatedObject == rocket) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Rocket";
			infotext.text = "high splash damage, higher range";
			if (rocket.visible == true) {
				cost.text = "";
				buy1.visible = false;
				activatePowerupFireRateIcon(true);
				activatePowerupDamageIcon(true);
				activatePowerupRangeIcon(true);				
			}
			else {
				setCost(rocketCost);
				activatePowerupFireRateIcon(false);
				activatePowerupDamageIcon(false);
				activatePowerupRangeIcon(false);
			}	
			activateThumb(rocketthumb);
			selectedTower = mainGame.gameLoopScreen.TowerType6;
		}
		else if (activatedObject == flak) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Flak";
			infotext.text = "rapid firerate, high range";
			if (flak.visible == true) {
				cost.text = "";
				buy1.visible = false;
				activatePowerupFireRateIcon(true);
				activatePowerupDamageIcon(true);
				activatePowerupRangeIcon(true);				
			}
			else {
				setCost(flakCost);
				activatePowerupFireRateIcon(false);
				activatePowerupDamageIcon(false);
				activatePowerupRangeIcon(false);
			}				
			activateThumb(flakthumb);
			selectedTower = mainGame.gameLoopScreen.TowerType7;
		}
		else if (activatedObject == artillery) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = true;
			towerinfo2.visible = true;
			towername.text = "Artillery";
			infotext.text = "slow firerate, high damage, high range";
			if (artillery.visible == true) {
				cost.text = "";
				buy1.visible = false;
				activatePowerupFireRateIcon(true);
				activatePowerupDamageIcon(true);
				activatePowerupRangeIcon(true);				
			}
			else {
				setCost(artilleryCost);
				activatePowerupFireRateIcon(false);
				activatePowerupDamageIcon(false);
				activatePowerupRangeIcon(false);
			}			
			activateThumb(artillerythumb);
			selectedTower = mainGame.gameLoopScreen.TowerType8;
		}
		else if (activatedObject == efield) {
			pathouter.visible = false;
			pathinner.visible = true;
			towerinfo1.visible = false;
			towerinfo2.visible = true;
			towername.text = "EField";
			infotext.text = "slows down enemies, limited livetime,\nplaced on path";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);	
			if (efield.visible == true) {
				cost.text = "";
				buy1.visible = false;
				
			}
			else {
				setCost(ewallCost);
			}			
			activateThumb(efieldthumb);
			selectedTower = null;
		}
		else if (activatedObject == wall) {
			pathouter.visible = false;
			pathinner.visible = true;
			towerinfo1.visible = false;
			towerinfo2.visible = true;
			towername.text = "Wall";
			infotext.text = "stops enemies, limited livetime,\nplaced on path";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);
			if (wall.visible == true) {
				cost.text = "";
				buy1.visible = false;
				
			}
			else {
				setCost(wallCost);
			}				
			activateThumb(wallthumb);
			selectedTower = null;
		}
		else if (activatedObject == mine) {
			pathouter.visible = false;
			pathinner.visible = true;
			towerinfo1.visible = false;
			towerinfo2.visible = true;
			towername.text = "Mine";
			infotext.text = "detonates if hitted by an enemy,\nplaced on path";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);	
			if (mine.visible == true) {
				cost.text = "";
				buy1.visible = false;				
			}
			else {
				setCost(mineCost);
			}		
			activateThumb(minethumb);
			selectedTower = null;
		}
		else if (activatedObject == supportdamage) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = false;
			towerinfo2.visible = true;
			towername.text = "Power+ Supporttower";
			infotext.text = "increases the fire power of a\nnear placed tower";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);	
			if (supportdamage.visible == true) {
				cost.text = "";
				buy1.visible = false;
				
			}
			else {
				setCost(powerCost);
			}		
			activateThumb(supportdamagethumb);
			selectedTower = null;
		}
		else if (activatedObject == supportrange) {
			pathouter.visible = true;
			pathinner.visible = false;
			towerinfo1.visible = false;
			towerinfo2.visible = true;
			towername.text = "Range+ Supporttower";
			infotext.text = "increases the range of a\nnear placed tower";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);	
			if (supportrange.visible == true) {
				cost.text = "";
				buy1.visible = false;
				
			}
			else {
				setCost(rangeCost);
			}					
			activateThumb(supportrangethumb);
			selectedTower = null;
		}
		else if (activatedObject == specialmoney) {
			pathouter.visible = false;
			pathinner.visible = false;
			towerinfo1.visible = false;
			towerinfo2.visible = false;
			towername.text = "Special Money";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);		
			activateThumb(moneythumb);
			if (specialmoney.visible == true) {
				cost.text = "";
				buy1.visible = false;
			}
			else {
				setCost(moneyCost);
			}	
			infotext.text = "get more money for a killed enemy";
			selectedTower = null;
		}
		else if (activatedObject == specialsplash) {
			pathouter.visible = false;
			pathinner.visible = false;
			towerinfo1.visible = false;
			towerinfo2.visible = false;
			towername.text = "Special Big Bomb";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);
			activateThumb(splashthumb);
			setCost(splashCost);
			infotext.text =	"use a big bomb for a selected destination";
			selectedTower = null;
		}
		else if (activatedObject == specialair) {
			pathouter.visible = false;
			pathinner.visible = false;
			towerinfo1.visible = false;
			towerinfo2.visible = false;
			towername.text = "Special Air";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);
			activateThumb(airthumb);
			setCost(airCost);
			infotext.text = "call air support for selected destination";
			selectedTower = null;
		}
		else if (activatedObject == specialatom) {
			pathouter.visible = false;
			pathinner.visible = false;
			towerinfo1.visible = false;
			towerinfo2.visible = false;
			towername.text = "Special Atom";
			activatePowerupFireRateIcon(false);
			activatePowerupDamageIcon(false);
			activatePowerupRangeIcon(false);	
			activateThumb(atomthumb);
			setCost(atomCost);
			infotext.text = "use an atom bomb\nto cleanup the battlefield";
			selectedTower = null;
		}
		// Runs after the item branch so that its info text, price and buy1 state replace those
		// just set. Because of this order, an upgrade selection always decides the buy button.
		if (secondActivatedObject != null) {
			if (secondActivatedObject == poweruprange) {
				infotext.text = "increases the base range of a tower";
				if (selectedTower != null) {
					// A step is for sale only while the shop value is below its end value. For
					// example, endRange 4 with shopRange 2 sets the price to 500; with shopRange 4
					// the price is cleared and buy1 hidden.
					if (selectedTower.endRange > selectedTower.shopRange) {
						setCost(upgradeCost);						
					}
					else {
						buy1.visible = false;
						cost.text = "";
					}
				}
			}
			else if (secondActivatedObject == powerupfirerate) {
				infotext.text = "increases the base firerate of a tower";				
				if (selectedTower != null) {
					if (selectedTower.endFireRate > selectedTower.shopFireRate) {
						setCost(upgradeCost);
					}
					else {
						buy1.visible = false;
						cost.text = "";
					}	
				}		
			}
			else if (secondActivatedObject == powerupdamage) {
				infotext.text = "increases the base damage of a tower";
				if (selectedTower != null) {
					if (selectedTower.endDamage > selectedTower.shopDamage) {
						setCost(upgradeCost);						
					}
					else {
						buy1.visible = false;
						cost.text = "";
					}		
				}	
			}
		}
	}
	
	/**
	 * Carries out the pending purchase for the current selection, then saves. It is called from
	 * update only while buy1 is visible, and only setCost makes buy1 visible, when buyCost <=
	 * gamerScore.
	 */
	void purchase() {
		gamerScore = gamerScore - buyCost;
		// An upgrade selection takes precedence; otherwise the main item is bought.
		if (secondActivatedObject != null) {
			if (secondActivatedObject == poweruprange) {
				if (selectedTower != null) {
					// Raising the stat and then re-running activateSecond prices the next step. At
					// the end value it hides buy1 instead, as in the range example above.
					selectedTower.shopRange++;
					activateSecond(poweruprange);
				}
			}
			else if (secondActivatedObject == powerupfirerate) {
				if (selectedTower != null) {
					selectedTower.shopFireRate++;
					activateSecond(powerupfirerate);
				}
			}
			else if (secondActivatedObject == powerupdamage) {
				if (selectedTower != null) {
					selectedTower.shopDamage++;
					activateSecond(powerupdamage);
				}
			}						
		}
		else {
			// Setting visible records ownership for save. The activate*Icon call below also hides
			// the item's 0 counterpart.
			activatedObject.visible = true;
			if (activatedObject == gun) {
				activateGunIcon(true);
			}
			else if (activatedObject == laser) {
				activateLaserIcon(true);
			}
			else if (activatedObject == fire) {
				activateFireIcon(true);
			}
			else if (activatedObject == emp) {
				activateEmpIcon(true);
			}
			else if (activatedObject == canon) {
				activateCanonIcon(true);
			}
			else if (activatedObject == rocket) {
				activateRocketIcon(true);
			}
			else if (activatedObject == flak) {
				activateFlakIcon(true);
			}
			else if (activatedObject == artillery) {
				activateArtilleryIcon(true);
			}
			else if (activatedObject == efield) {
				activateEfieldIcon(true);
			}
			else if (activatedObject == wall) {
				activateWallIcon(true);
			}
			else if (activatedObject == mine) {
				activateMineIcon(true);
			}
			else if (activatedObject == supportdamage) {
				activateSupportDamageIcon(true);
			}
			else if (activatedObject == supportrange) {
				activateSupportRangeIcon(true);
			}
			else if (activatedObject == specialmoney) {
				activateSpecialMoneyIcon(true);
			}
			else if (activatedObject == specialatom) {
				// Repeatable specials are counted rather than owned. The new count goes to the
				// label and to the game loop screen, so both stay equal to specialAtom.
				specialAtom++;
				atomcount.text = Integer.toString(specialAtom);
				mainGame.gameLoopScreen.setSpecialAtomCount(specialAtom);
			}
			else if (activatedObject == specialair) {
				specialAir++;
				aircount.text = Integer.toString(specialAir);
				mainGame.gameLoopScreen.setSpecialAirCount(specialAir);
			}
			else if (activatedObject == specialsplash) {
				specialSplash++;
				splashcount.text = Integer.toString(specialSplash);
				mainGame.gameLoopScreen.setSpecialSplashCount(specialSplash);
			}		
			// Re-running the panel hides buy1 for items that are now owned. For specials it
			// re-checks the same price against the reduced balance.
			activateObject(activatedObject);
		}
		// Saved after every purchase, so the reduced gamerScore and the new ownership survive a
		// restart.
		save();
	}
	
	/**
	 * Puts the loaded special counts into their labels and selects the Gun as the starting item,
	 * which also sets a valid selectedTower for draw.
	 */
	public void initInfos() {
		atomcount.text = Integer.toString(specialAtom);
		aircount.text = Integer.toString(specialAir);
		splashcount.text = Integer.toString(specialSplash);
		activate(gun);
	}

	public void freeInfos() {
		
	}

	/**
	 * Draws in up to three sprite batch passes, with each Begin closed by an End before the next
	 * one. The first pass draws the background and layout; the selected item's image is then drawn
	 * again with additive blending to highlight it.
	 */
	public void draw(Color color) {
		spriteBatch.Begin();
        if (backGround != null) {
        	spriteBatch.Draw(backGround, Vector2.Zero, color);
        }
        mainLayout.drawAll(color);
        // Restarting the batch is needed to switch to back-to-front sorting with additive blending
        // for the highlight.
        if (activatedObject != null) {
        	spriteBatch.End();
        	spriteBatch.Begin(SpriteSortMode.BackToFront, BlendState.Additive);
        	spriteBatch.Draw(activatedObject.image, activatedObject.pos, color);
        }
        spriteBatch.End();
        // A further additive pass draws the stat pips and the highlighted upgrade button over the
        // layout.
        spriteBatch.Begin(SpriteSortMode.BackToFront, BlendState.Additive);
        if (selectedTower != null) {   	
        	drawTowerProperties(selectedTower, color);
        }
        if (secondActivatedObject != null) {
        	spriteBatch.Draw(secondActivatedObject.image, secondActivatedObject.pos, color);
        }
	    spriteBatch.End();
      	
	}
	
	/**
	 * Draws one row of pips per stat, each offset by one image width per column from its start
	 * object. The first loop of each pair draws columns 1 to end-1, and the second draws columns 0
	 * to shop-1 over them. For example, endFireRate 4 and shopFireRate 2 draw columns 1, 2 and 3
	 * and then 0 and 1; column 1 is drawn twice, and additive blending adds both draws.
	 */
	private void drawTowerProperties(CTowerType selectedTower, Color color) {
		int col;
		for (col = 1; col < selectedTower.endFireRate; col++) {
			tmpVector.X = fireratestart.pos.X + (0 + fireratestart.image.Width) * col;
			tmpVector.Y = fireratestart.pos.Y;
			spriteBatch.Draw(fireratestart.image, tmpVector, color);
		}
		
		// Owned levels start at column 0, so a shop value of 0 draws no pip in this loop.
		for (col = 0; col < selectedTower.shopFireRate; col++) {
			tmpVector.X = fireratestart.pos.X + (0 + fireratestart.image.Width) * col;
			tmpVector.Y = fireratestart.pos.Y;
			spriteBatch.Draw(fireratestart.image, tmpVector, color);
		}
		
		for (col = 1; col < selectedTower.endDamage; col++) {
			tmpVector.X = damagestart.pos.X + (0 + damagestart.image.Width) * col;
			tmpVector.Y = damagestart.pos.Y;
			spriteBatch.Draw(damagestart.image, tmpVector, color);
		}
		
		for (col = 0; col < selectedTower.shopDamage; col++) {
			tmpVector.X = damagestart.pos.X + (0 + damagestart.image.Width) * col;
			tmpVector.Y = damagestart.pos.Y;
			spriteBatch.Draw(damagestart.image, tmpVector, color);
		}
		
		for (col = 1; col < selectedTower.endRange; col++) {
			tmpVector.X = rangestart.pos.X + (0 + rangestart.image.Width) * col;
			tmpVector.Y = rangestart.pos.Y;
			spriteBatch.Draw(rangestart.image, tmpVector, color);
		}
		
		for (col = 0; col < selectedTower.shopRange; col++) {
			tmpVector.X = rangestart.pos.X + (0 + rangestart.image.Width) * col;
			tmpVector.Y = rangestart.pos.Y;
			spriteBatch.Draw(rangestart.image, tmpVector, color);
		}
	}

	/**
	 * Handles back navigation, keeps the coin pack and reward buttons in step with billing and ad
	 * availability, and acts on a touch release. It then advances the sounds and the layout.
	 */
	public void update(float elapsed) {
		if (mainGame.isPressedBack()) {
			mainGame.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
		}
		// The coin pack buttons are shown only while a billing service exists. The tap handlers
		// below also check their visibility, so hidden packs cannot be bought.
		if (mainGame.mBillingService == null) {
			buy400.visible = false;
			buy800.visible = false;
			buy2400.visible = false;
		}
		else {
			buy400.visible = true;
			buy800.visible = true;
			buy2400.visible = true;
		}
		if (buttonReward != null) {
			if (mainGame.isRewardAdLoaded() == true) {
				buttonReward.visible = true;
			}
			else {
				buttonReward.visible = false;
			}
		}
		// A tap counts when a touch was present last frame and none is present now, so each action
		// fires once, on release.
		if (mainGame.currentToucheState.AnyTouch() == false &&
			mainGame.previousToucheState.AnyTouch() == true) {
			// The position is taken from the previous state because the current state holds no
			// touch.
			Vector2 touchePos = mainGame.previousToucheState.Position(0);
			// Only the first object in this chain that contains the point reacts, so the order
			// decides what happens where objects overlap.
			if (levelchooser.pointInObj(touchePos.X, touchePos.Y) == true) {
				mainGame.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
			}
			else if (levelchooser2.pointInObj(touchePos.X, touchePos.Y) == true) {
				mainGame.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
			}
			else if (gun.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(gun);
			}
			else if (laser.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(laser);
			}
			else if (fire.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(fire);
			}
			else if (emp.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(emp);
			}
			else if (canon.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(canon);
			}
			else if (rocket.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(rocket);
			}
			else if (flak.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(flak);
			}
			else if (artillery.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(artillery);
			}
			else if (efield.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(efield);
			}
			else if (wall.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(wall);
			}
			else if (mine.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(mine);
			}
			else if (supportdamage.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(supportdamage);
			}
			else if (supportrange.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(supportrange);
			}
			else if (powerupdamage.pointInObj(touchePos.X, touchePos.Y) == true) {
				// Upgrade buttons react only while a combat tower is shown and they are not greyed
				// out (the tower is owned).
				if (towerinfo1.visible == true && powerupdamage.visible == true) {
					activateSecond(powerupdamage);
				}
			}
			else if (powerupfirerate.pointInObj(touchePos.X, touchePos.Y) == true) {
				if (towerinfo1.visible == true && powerupfirerate.visible == true) {
					activateSecond(powerupfirerate);
				}
			}
			else if (poweruprange.pointInObj(touchePos.X, touchePos.Y) == true) {
				if (towerinfo1.visible == true && poweruprange.visible == true) {
					activateSecond(poweruprange);
				}
			}
			else if (specialmoney.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(specialmoney);				
			}
			else if (specialsplash.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(specialsplash);				
			}
			else if (specialair.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(specialair);				
			}
			else if (specialatom.pointInObj(touchePos.X, touchePos.Y) == true) {
				activate(specialatom);				
			}
			else if (buy1.pointInObj(touchePos.X, touchePos.Y) == true) {
				if (buy1.visible == true) {
					// Purchased successfull
					purchase();
					purchasedSnd.play();
				}
				else {
					// Not enough coins
					wrongSnd.play();
				}
			}
			else if (buy400.visible == true && 
					 buy400.pointInObj(touchePos.X, touchePos.Y) == true) {
				// Coin packs are handed to mainGame.buyItem with the pack's SKU; gamerScore is not
				// changed here.
				mainGame.buyItem(mainGame.coins400_SKU);
			}
			else if (buy800.visible == true && buy800.pointInObj(touchePos.X, touchePos.Y) == true) {
				mainGame.buyItem(mainGame.coins800_SKU);
			}
			else if (buy2400.visible == true && buy2400.pointInObj(touchePos.X, touchePos.Y) == true) {
				mainGame.buyItem(mainGame.coins2400_SKU);
			}
			else if (buttonReward != null &&
					 buttonReward.visible == true && 
					 buttonReward.pointInObj(touchePos.X, touchePos.Y) == true) {
				mainGame.showRewardAd();
			}
		}
		// Sounds and layout are advanced every frame, whether or not a tap happened.
		wrongSnd.update(elapsed);
		purchasedSnd.update(elapsed);
		mainLayout.update(elapsed);
	}

	/**
	 * Loads the layout, binds its objects, sets default ownership, creates the sounds and then
	 * restores the saved state. The steps must stay in this order, because load and initInfos
	 * touch the bound objects and load must overwrite the defaults.
	 */
	public void LoadContent(ContentManager manager) {
		mainLayout = new CLayoutObj(mainGame);
		// Blackberry with no vertical offset gets its own layout. Any non-zero offset uses the
		// layout without a background, shifted down by layoutYOffset, plus a separately loaded
		// background texture. backGround is loaded only in that branch, which is why draw checks
		// it for null.
		if (mainGame.market == EMARKET.EMARKET_BLACKBERRY && mainGame.layoutYOffset == 0) {
			mainLayout.load("shopBlackberry.xml", 0, 0, 0.0f, 0.0f);			
		}
		else if (mainGame.layoutYOffset != 0) {
			backGround = manager.LoadManagedTexture2D("gfx/quad/standardBack");
			mainLayout.load("shopNoBG.xml", 0, mainGame.layoutYOffset, 0.0f, 0.0f);	
		}
		else {
			mainLayout.load("shop.xml", 0, 0, 0.0f, 0.0f);		
		}
		// Each field is looked up by its object name in the loaded layout, so a name here must
		// match the one in the layout file.
		coins = mainLayout.getObjByName("coins");
		iconStar = mainLayout.getObjByName("iconStar");
		levelchooser = mainLayout.getObjByName("levelchooser");
		towername = mainLayout.getObjByName("towername");
		gun = mainLayout.getObjByName("gun");
		laser = mainLayout.getObjByName("laser");
		fire = mainLayout.getObjByName("fire");
		emp = mainLayout.getObjByName("emp");
		canon = mainLayout.getObjByName("canon");
		rocket = mainLayout.getObjByName("rocket");
		flak = mainLayout.getObjByName("flak");
		artillery = mainLayout.getObjByName("artillery");
		efield = mainLayout.getObjByName("efield");
		wall = mainLayout.getObjByName("wall");
		mine = mainLayout.getObjByName("mine");
		supportdamage = mainLayout.getObjByName("supportdamage");
		supportrange = mainLayout.getObjByName("supportrange");
		buy400 = mainLayout.getObjByName("buy400");
		buy800 = mainLayout.getObjByName("buy800");
		buy2400 = mainLayout.getObjByName("buy2400");
		buttonReward = mainLayout.getObjByName("buttonReward");
		gunthumb = mainLayout.getObjByName("gunthumb");
		laserthumb = mainLayout.getObjByName("laserthumb");
		firethumb = mainLayout.getObjByName("firethumb");
		empthumb = mainLayout.getObjByName("empthumb");
		canonthumb = mainLayout.getObjByName("canonthumb");
		rocketthumb = mainLayout.getObjByName("rocketthumb");
		flakthumb = mainLayout.getObjByName("flakthumb");
		artillerythumb = mainLayout.getObjByName("artillerythumb");
		efieldthumb = mainLayout.getObjByName("efieldthumb");
		wallthumb = mainLayout.getObjByName("wallthumb");
		minethumb = mainLayout.getObjByName("minethumb");
		supportdamagethumb = mainLayout.getObjByName("supportdamagethumb");
		supportrangethumb = mainLayout.getObjByName("supportrangethumb");
		moneythumb = mainLayout.getObjByName("moneythumb");		
		splashthumb = mainLayout.getObjByName("splashthumb");
		atomthumb = mainLayout.getObjByName("atomthumb");
		airthumb = mainLayout.getObjByName("airthumb");
		gun0 = mainLayout.getObjByName("gun0");
		laser0 = mainLayout.getObjByName("laser0");
		fire0 = mainLayout.getObjByName("fire0");
		emp0 = mainLayout.getObjByName("emp0");
		canon0 = mainLayout.getObjByName("canon0");
		rocket0 = mainLayout.getObjByName("rocket0");
		flak0 = mainLayout.getObjByName("flak0");
		artillery0 = mainLayout.getObjByName("artillery0");
		efield0 = mainLayout.getObjByName("efield0");
		wall0 = mainLayout.getObjByName("wall0");
		mine0 = mainLayout.getObjByName("mine0");
		supportdamage0 = mainLayout.getObjByName("supportdamage0");
		supportrange0 = mainLayout.getObjByName("supportrange0");
		poweruprange = mainLayout.getObjByName("poweruprange");
		powerupfirerate = mainLayout.getObjByName("powerupfirerate");
		powerupdamage = mainLayout.getObjByName("powerupdamage");
		poweruprange0 = mainLayout.getObjByName("poweruprange0");
		powerupfirerate0 = mainLayout.getObjByName("powerupfirerate0");
		powerupdamage0 = mainLayout.getObjByName("powerupdamage0");		
		specialmoney = mainLayout.getObjByName("specialmoney");
		specialsplash = mainLayout.getObjByName("specialsplash");
		specialair = mainLayout.getObjByName("specialair");
		specialatom = mainLayout.getObjByName("specialatom");
		specialmoney0 = mainLayout.getObjByName("specialmoney0");
		specialsplash0 = mainLayout.getObjByName("specialsplash0");
		specialair0 = mainLayout.getObjByName("specialair0");
		specialatom0 = mainLayout.getObjByName("specialatom0");
		towername = mainLayout.getObjByName("towername");
		towerthumb = mainLayout.getObjByName("towerthumb");
		fireratestart = mainLayout.getObjByName("fireratestart");
		damagestart = mainLayout.getObjByName("damgestart");
		rangestart = mainLayout.getObjByName("rangestart");
		pathouter = mainLayout.getObjByName("pathouter");
		pathinner = mainLayout.getObjByName("pathinner");
		splash = mainLayout.getObjByName("splash");
		air = mainLayout.getObjByName("air");
		atom = mainLayout.getObjByName("atom");
		splash0 = mainLayout.getObjByName("splash0");
		air0 = mainLayout.getObjByName("air0");
		atom0 = mainLayout.getObjByName("atom0");			
		splashcount = mainLayout.getObjByName("splashcount");
		aircount = mainLayout.getObjByName("aircount");
		atomcount = mainLayout.getObjByName("atomcount");
		infotext = mainLayout.getObjByName("infotext");
		buy0 = mainLayout.getObjByName("buy0");
		buy1 = mainLayout.getObjByName("buy1");
		levelchooser2 = mainLayout.getObjByName("levelchooser2");
		cost = mainLayout.getObjByName("cost");
		towerinfo1 = mainLayout.getObjByName("towerinfo1");
		towerinfo2 = mainLayout.getObjByName("towerinfo2");
		// Defaults for a new player: Gun, EMP and Canon owned, every upgrade and repeatable
		// special enabled, and everything else shown by its 0 counterpart. load then replaces
		// these with the saved flags when a save exists.
		activateGunIcon(true);
		activateLaserIcon(false);
		activateFireIcon(false);
		activateEmpIcon(true);
		activateCanonIcon(true);
		activateRocketIcon(false);
		activateFlakIcon(false);
		activateArtilleryIcon(false);
		activateEfieldIcon(false);
		activateWallIcon(false);
		activateMineIcon(false);
		activateSupportDamageIcon(false);
		activateSupportRangeIcon(false);
		activatePowerupRangeIcon(true);
		activatePowerupFireRateIcon(true);
		activatePowerupDamageIcon(true);
		activateSpecialMoneyIcon(false);
		activateSpecialSplashIcon(true);
		activateSpecialAirIcon(true);
		activateSpecialAtomIcon(true);
		activateAtomIcon(true);
		activateSplashIcon(true);
		activateAirIcon(true);
		
		wrongSnd = new CTimedSound(new CSound(mainGame, "snd/wrong"));
		purchasedSnd = new CTimedSound(new CSound(mainGame, "snd/pickAmmo"));
		// Load towerdefence data
		load(null);
		// load(null) reads the save file. The counts it restores are then sent to the game loop
		// screen so play starts with the same numbers the shop shows.
		mainGame.gameLoopScreen.setSpecialAirCount(specialAir);
		mainGame.gameLoopScreen.setSpecialAtomCount(specialAtom);
		mainGame.gameLoopScreen.setSpecialSplashCount(specialSplash);
		// The coin label is set from gamerScore here after loading, and purchase does not update
		// it.
		initInfos();
		coins.text = Integer.toString(gamerScore);
	}
	
	/**
	 * Every activate*Icon method follows this pattern: the main object takes the given flag and
	 * its 0 counterpart takes the opposite. For tower, path, support and money items, this main
	 * flag is the ownership that save persists.
	 */
	void activateGunIcon(boolean visible) {
		gun.visible = visible;
		gun0.visible = !visible;
	}
	
	void activateLaserIcon(boolean visible) {
		laser.visible = visible;
		laser0.visible = !visible;
	}
	
	void activateFireIcon(boolean visible) {
		fire.visible = visible;
		fire0.visible = !visible;
	}
	
	void activateEmpIcon(boolean visible) {
		emp.visible = visible;
		emp0.visible = !visible;
	}
	
	void activateCanonIcon(boolean visible) {
		canon.visible = visible;
		canon0.visible = !visible;
	}
	
	void activateRocketIcon(boolean visible) {
		rocket.visible = visible;
		rocket0.visible = !visible;
	}
	
	void activateFlakIcon(boolean visible) {
		flak.visible = visible;
		flak0.visible = !visible;
	}
	
	void activateArtilleryIcon(boolean visible) {
		artillery.visible = visible;
		artillery0.visible = !visible;
	}
	
	void activateEfieldIcon(boolean visible) {
		efield.visible = visible;
		efield0.visible = !visible;
	}
	
	void activateWallIcon(boolean visible) {
		wall.visible = visible;
		wall0.visible = !visible;
	}
	
	void activateMineIcon(boolean visible) {
		mine.visible = visible;
		mine0.visible = !visible;
	}
	
	void activateSupportDamageIcon(boolean visible) {
		supportdamage.visible = visible;
		supportdamage0.visible = !visible;
	}
	
	void activateSupportRangeIcon(boolean visible) {
		supportrange.visible = visible;
		supportrange0.visible = !visible;
	}
	
	void activatePowerupRangeIcon(boolean visible) {
		poweruprange.visible = visible;
		poweruprange0.visible = !visible;
	}
	
	void activatePowerupFireRateIcon(boolean visible) {
		powerupfirerate.visible = visible;
		powerupfirerate0.visible = !visible;
	}
	
	void activatePowerupDamageIcon(boolean visible) {
		powerupdamage.visible = visible;
		powerupdamage0.visible = !visible;
	}
	
	void activateSpecialMoneyIcon(boolean visible) {
		specialmoney.visible = visible;
		specialmoney0.visible = !visible;
	}
	
	void activateSpecialSplashIcon(boolean visible) {
		specialsplash.visible = visible;
		specialsplash0.visible = !visible;
	}
	
	void activateSpecialAirIcon(boolean visible) {
		specialair.visible = visible;
		specialair0.visible = !visible;
	}
	
	void activateSpecialAtomIcon(boolean visible) {
		specialatom.visible = visible;
		specialatom0.visible = !visible;
	}
	
	void activateAtomIcon(boolean visible) {
		atom.visible = visible;
		atom0.visible = !visible;
	}
	
	void activateSplashIcon(boolean visible) {
		splash.visible = visible;
		splash0.visible = !visible;
	}
	
	void activateAirIcon(boolean visible) {
		air.visible = visible;
		air0.visible = !visible;
	}
}
