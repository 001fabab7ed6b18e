/*
 * The game's single Android activity: it drives a screen-based tower-defence game on top of the
 * engine's GameActivity and ties in ads, in-app billing and Google Play Games. The engine
 * callbacks LoadContent, LoadCnt and loadLevels load assets step by step, and allLoaded, set last
 * by loadLevels, lets Update load the saved statistics and game state once. After that, Update and
 * Draw dispatch on GameMode to one screen object and cross-fade the screen named by lastGameMode,
 * using defaultSceneColorFadeOut, which switchGameMode resets. Progress is stored as XML files on
 * the device and can be bundled into a Play Games snapshot. Rewarded and interstitial ads, billing
 * sync and sign-in run through UI-thread runnables, task callbacks or a worker thread, and they
 * change the same fields the game loop reads.
 */
package com.prilanor.macedefense;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.vending.billing.IInAppBillingService;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.GamePadState;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteFont;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;
import com.prilanor.macedefence.R;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class MainActivity extends GameActivity implements GameListener,
		RewardedVideoAdListener {
	/** target stores; onCreate configures links and features per store */
	enum EMARKET {
		EMARKET_AMAZON,EMARKET_TSTORE,EMARKET_ANDROID,EMARKET_BLACKBERRY,EMARKET_APIT,EMARKET_JAPAN
	}
	/**
	 * Set to the Android store here, so onCreate clears noBilling, turns on the license screen and
	 * starts the mobile ads SDK; with any other value, billing stays off and mAd stays null.
	 */
	public EMARKET market = EMARKET.EMARKET_ANDROID;
	
	/** all ingame states */
	public enum EGMODE {
		/**
		 * saveGameState writes ordinal() of these constants and loadGameState maps the numbers
		 * back, so inserting or reordering constants changes how existing save files are read.
		 */
		GMODE_START, GMODE_GAME, GMODE_LEVELCHOOSER, GMODE_STATISTICS, GMODE_SHOP, GMODE_MENU, GMODE_GAMEOVER, GMODE_HOWTOPLAY, GMODE_SPLASHSCREEN, GMODE_LOADINGSCREEN, GMODE_ENDSCREEN, GMODE_END
	};
	
	/**
	 * Rewarded-video instance, created in onCreate only for the Android store; loadNewRewardAd
	 * does nothing while it is null.
	 */
	private RewardedVideoAd mAd;
    public AdView adMView;
	String rewardID = "ca-app-pub-0000000000000000/0000000000";
	String interstitialID = "ca-app-pub-0000000000000000/1111111111";
	/**
	 * Set true in onCreate and checked in LoadContent together with both purchase flags before the
	 * interstitial object is created.
	 */
	boolean showInterstitial;
	/**
	 * Set by the load callback and cleared on close or load failure; isRewardAdLoaded reports it
	 * to the screens.
	 */
	private boolean rewardAdIsLoaded=false;
	
	 /**
	  * Seconds left before Update retries a failed rewarded-ad load; 0 means no retry is pending,
	  * and loadNewRewardAd resets it to 0.
	  */
	 float reloadRewardAd=0;
	/**
	 * Reset to 0 whenever the mode really changes, then counted up in Update until it passes 10,
	 * so it measures time on the current screen up to about 10 seconds.
	 */
	float globalScreenTimer;
	/**
	 * Store link that the rating dialog opens; onCreate rewrites it from the package name for most
	 * store variants.
	 */
	public String AlienDefenseLink = "market://details?id=com.prilanor.aliendefense"; //google play link of the game
	public String MoreGamesLink = "http://www.games-publisher.example/gameslist.php";
	public String MACEMarketLink = "market://details?id=com.prilanor.macefree";
	/**
	 * Built in LoadContent on the UI thread.
	 */
	AlertDialog.Builder noGoogleGamesSupportDialog;

	/**
	 * Set for the matching store variant; Draw shows the forall sheet on the start screen only
	 * when this is true.
	 */
	public boolean korea;
	public boolean japan;
	/**
	 * File used by gameLoopScreen to save and restore the wave in progress: written in onPause,
	 * read once in Update after the state load.
	 */
	final String saveGameWav = "svdGame.bin";
	/**
	 * Local XML file holding the mode, the flags and one Level element per level; see
	 * saveGameState and loadGameState.
	 */
	final String saveStateFile = "AlienDefenseGameState"; //here the gamestate is stored
	/**
	 * Holds the writer from the last saveGameState call; saveGameDataToCloud reads its text right
	 * after calling saveGameState so the snapshot gets the fresh XML.
	 */
	xmlDocWriter writer;

	/** our own sprite font class */
	public SpriteFont Font;

	Texture2D background;

	/** main menu screen */
	CMenuScreen menuScreen;
	/** ingame screen */
	CGameLoopScreen gameLoopScreen;
	CShopScreen shopScreen;
	CHelpScreen helpScreen;
	/** splashscreen, where some company or anything like that is shown */
	CSplashScreen splashScreen;
	/** screen while creating or loading levels */
	CLoadingScreen loadingScreen;
	/** end screen */
	CEndScreen endScreen;
	/** show the player his current stats */
	CStatistics statistics;
	/** here the player choose his level */
	CLevelChooserScreen levelChooserScreen;
	/** tutorial panel for beginners */
	CTutorialPanel tutorialPanel;
	/** one of our scene textures */
	public Texture2D standardBackTexture;

	/** array with all levels */
	public CLevel level[];
	/** number of levels */
	public final int levels = 70;
	/** the current selected level, when starting the game */
	public int currentLevel; // this starts with level number 0

	/** the default background scenecollor, by default we use white = no recolor */
	Color defaultSceneColor;
	/** the base sprite sheet used */
	Texture2D forall;
	/** this activity */
	final GameActivity selfActivity = this;

	/** real tile size on the map */
	public Vector2 TILESIZE;
	/** maximum tiles on the map */
	public Vector2 MAXTILES;

	/** here we store the current size of the avilable view surface */
	public Vector2 screenSize;
	/** current ingame gamemode */
	EGMODE GameMode = EGMODE.GMODE_SPLASHSCREEN;
	/**
	 * Screen being faded out; Draw paints it over the current screen while the fade alpha is above
	 * 0, and onPreviouseScreenDisappeared frees its data when the fade ends.
	 */
	EGMODE lastGameMode = EGMODE.GMODE_SPLASHSCREEN;
	/**
	 * All four channels carry the same value: switchGameMode sets them to 1 on a real mode change
	 * and Update lowers them to 0, so the old screen is drawn dimmed and transparent at the same
	 * rate.
	 */
	Color defaultSceneColorFadeOut = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	public boolean isTrial;

	Vector2 scalePos;
	Vector2 fullScreenAdButtonPos;
	Texture2D fullScreenAdButtonTeture;
	/**
	 * While true, Update skips the per-screen update and Draw paints the back texture and the exit
	 * button over everything; a touch release or back press clears it.
	 */
	boolean showFullScreenadButton;
	public CRectangle fullScreenRect;
	public ProgressDialog progressBar;

	AlertDialog.Builder BuyDialog;
	/**
	 * Stored in the game-state file and restored by loadGameState.
	 */
	boolean bAllreadyRated = false;
	String buyDialogBuy;
	String buyDialogMessage;
	String buyDialogNo;
	String buyDialogRate;
	/**
	 * Set by the billing ServiceConnection from LoadContent and cleared on disconnect; Update
	 * starts the purchase check only while it is non-null.
	 */
	IInAppBillingService mBillingService = null;
	ServiceConnection mServiceConn = null;
	/**
	 * Sound played repeatedly while the displayed coin count runs up; minTime is set to 0.894 in
	 * LoadCnt.
	 */
	CTimedSound coinsAddSnd;
	/**
	 * Seconds until the next coin-count step in updateCouins; each step sets it back to 0.04.
	 */
	float coinsTimer = 0;
	/**
	 * Coin count shown on the level chooser and shop; it trails shopScreen.gamerScore and is moved
	 * towards it by updateCouins.
	 */
	int coinsInt = 0;
	/**
	 * Product ids compared with the owned-item list in checkPurchases; the ad remover is kept as
	 * owned, while the three coin packs are consumed and credited.
	 */
	String removeAdSKU = "id_removead";
	String coins400_SKU = "id_400coins";
	String coins800_SKU = "id_800coins";
	String coins2400_SKU = "id_2400coins";
	/**
	 * Starts true; only the Android store case in onCreate sets it false, and LoadContent binds
	 * the billing service only when it is false.
	 */
	boolean noBilling = true;
	boolean tutorialStarted = false;
	String platform = "android";
	/**
	 * Set once any coin pack is consumed; like the ad remover, it stops interstitial loading and
	 * showing.
	 */
	boolean allreadyCoinsPurchased = false;
	/**
	 * Vertical offset for the square 2048x2048 layout: (2048 - 1536) / 2 = 256, and 0 for the
	 * 2048x1536 layout; LoadCnt picks the quad back texture when it is non-zero.
	 */
	int layoutYOffset = 0;
	/**
	 * Set once Update has loaded statistics and game state; rewards, billing sync, pause saving
	 * and surface changes wait for it.
	 */
	boolean gameDataLoaded = false;
	 int initNewsId=0;
	/**
	 * Set at the end of loadLevels; until then Update skips the saved-data load and focus changes
	 * leave music alone.
	 */
	boolean allLoaded = false;
	int posx = 0;

	float loadCounter;
	/**
	 * Cleared in onResume so the next Update, once billing is bound and data is loaded, runs
	 * checkPurchases once more on a worker thread.
	 */
	boolean PurchasesSynced=false;
	Vector2 adTimerPos = new Vector2(10, 420);

	/**
	 * Step counter for LoadCnt; each call increments it before choosing the step, so the first
	 * call runs step 1.
	 */
	int loadingPos=0;
	/**
	 * Three XML documents joined with "|-|" by saveGameDataToCloud; writeSnapshot writes whatever
	 * this holds when its task continues.
	 */
	String saveData="";
	/**
	 * When true, the next cloud load shows a blocking progress dialog and clears the flag after
	 * completion.
	 */
	boolean notifyCloudLoad=false;
	/**
	 * Same as notifyCloudLoad, for cloud saves; saveGameDataToCloud clears it after queuing the
	 * success toast.
	 */
	boolean notifyCloudSave=false;
	/**
	 * Request codes that onActivityResult tells apart: sign-in is handled on its own, and any
	 * other code with snapshot extras is treated as a snapshot-picker result.
	 */
	final static int RC_SIGN_IN = 6001;
	final static int RC_SAVED_GAMES = 9001;
	final static int RC_UNUSED = 5001;
	 /**
	  * Null until a silent or interactive sign-in succeeds; every Play Games method here returns
	  * early while it is null.
	  */
	 GoogleSignInAccount signedInAccount = null;
	 Runnable LoadGameData;
	 InterstitialAd interstitial=null;
	 /**
	  * Set by surfaceChanged so the tile safe area is recomputed once the saved game has been
	  * loaded, for surface changes that arrive before the game screen exists.
	  */
	 boolean changeTileSafeAreaAfterLoadingComplete=false;
	@Override
    public void onRewardedVideoAdLoaded() {
       // Read by isRewardAdLoaded; showRewardAd checks the ad itself instead.
       rewardAdIsLoaded=true;
    }
 
    @Override
    public void onRewardedVideoAdOpened() {
    }
 
    @Override
    public void onRewardedVideoStarted() {
    }
 
    @Override
    public void onRewardedVideoAdClosed() {
    	// The closed ad cannot be shown again, so a new load starts at once to keep one ready.
    	rewardAdIsLoaded=false;
    	loadNewRewardAd();
    }
 
	@Override
    public void onRewarded(RewardItem reward) {
		// Rewards arriving before Update has loaded the save are dropped; otherwise they would be
		// overwritten when loadGameState and the shop data load.
		if (gameDataLoaded) {
			// Each completed video adds 100 coins and is written at once to the shop data and the
			// game-state file.
			shopScreen.gamerScore += 100;
			shopScreen.save();
			saveGameState();
		}
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    	// Retries are not sent at once: Update counts reloadRewardAd down from 30 seconds and
    	// calls loadNewRewardAd when it reaches 0.
    	rewardAdIsLoaded=false;
         reloadRewardAd=30;
    }
     
 
    @Override
    public void onRewardedVideoCompleted() {
    }
    
	
	/** saves the full gamestate */
	public void saveGameState() {

		// Starts a new document under the GameState root; the attributes below are read back by
		// name in loadGameState, while Level elements are matched by their position.
		writer = MiscHelper.startDoc(saveStateFile, "GameState");

		// A game whose level is finished is stored as the level chooser (ordinal 2), so
		// loadGameState goes to the menu instead of restoring a finished game.
		if(GameMode==EGMODE.GMODE_GAME&&gameLoopScreen.levelDone)
			MiscHelper.writeAttribute(writer, "GameMode",Integer.toString( EGMODE.GMODE_LEVELCHOOSER.ordinal()));
		
        else
		MiscHelper.writeAttribute(writer, "GameMode",Integer.toString( GameMode.ordinal()));
		
		MiscHelper.writeAttribute(writer, "currentlevel", Integer.toString(currentLevel) );
		MiscHelper.writeAttribute(writer, "allreadyCoinsPurchased",Boolean.toString(allreadyCoinsPurchased));
		MiscHelper.writeAttribute(writer, "isAdRemoverPurchased",Boolean.toString(isAdRemoverPurchased));
		MiscHelper.writeAttribute(writer, "tutorialStarted", Boolean.toString(tutorialStarted));
		MiscHelper.writeAttribute(writer, "bAllreadyRated",Boolean.toString(bAllreadyRated));

		// Writes one Level element per level in index order, so the i-th element belongs to level
		// i; all 70 are written, so level must be fully populated.
		for (int i = 0; i < levels; i++) {
			MiscHelper.startElement(writer, "Level");
			MiscHelper.writeAttribute(writer, "locked",Boolean.toString( level[i].locked ));
			MiscHelper.writeAttribute(writer, "nextLevelUnlocked",Boolean.toString( level[i].nextLevelUnlocked ));
			MiscHelper.writeAttribute(writer, "maxWave", Integer.toString(level[i].maxWave) );
			MiscHelper.writeAttribute(writer, "highscore", Integer.toString(level[i].highscore) );
			MiscHelper.endElement(writer, "Level");
		}

		MiscHelper.endDoc(writer,saveStateFile, "GameState");
	}

	/** loads the full gamestate */
	public void loadGameState(  byte [] savedState) {
		// Every level is rebuilt as locked with 0 wave and 0 highscore before reading, so levels
		// missing from the document keep these defaults and only level 0 is open.
		currentLevel = 0;
		for (int i = 0; i < levels; i++) {
			level[i] = new CLevel(this,i);
			level[i].maxWave = 0;
			level[i].highscore = 0;
			level[i].locked = true;
		}
		level[0].locked = false;

		xmlDoc doc;
         
        // A byte array comes from a cloud snapshot; null means read the local game-state file.
        if(savedState!=null)
            doc=MiscHelper.openDoc(  savedState );
		else 
			doc = MiscHelper.openDoc(saveStateFile);
		
		// Stays GMODE_START when there is no document; then the final else goes to the menu.
		EGMODE preGameMode= EGMODE.GMODE_START;
		if (doc != null) {
			Element elem = MiscHelper.loadDoc(doc);

			// Saved ordinals are mapped back by hand: 1 restores a running game, 2 to 4, 6 and 7
			// map to their own modes, and 0, 5 and 8 map to the menu; other numbers keep
			// GMODE_START. Only GMODE_GAME is acted on further down.
			int preGameModeIndex=MiscHelper.parseIntegerOfElementAttribute(elem,"GameMode" );
			
			switch (preGameModeIndex) {
			case 0:
				preGameMode=EGMODE.GMODE_MENU;
				break;
			case 1:
				preGameMode=EGMODE.GMODE_GAME;
				break;
			case 2:
				preGameMode=EGMODE.GMODE_LEVELCHOOSER;
				break;
			case 3:
				preGameMode=EGMODE.GMODE_STATISTICS;
				break;
			case 4:
				preGameMode=EGMODE.GMODE_SHOP;
				break;
			case 5:
				preGameMode=EGMODE.GMODE_MENU;
				break;
			case 6:
				preGameMode=EGMODE.GMODE_GAMEOVER;
				break;
			case 7:
				preGameMode=EGMODE.GMODE_HOWTOPLAY;
				break;
			case 8:
				preGameMode=EGMODE.GMODE_MENU;
				break;
			}
			
			currentLevel=MiscHelper.parseIntegerOfElementAttribute(elem, "currentlevel");
			
			allreadyCoinsPurchased =MiscHelper.parseBooleanOfElementAttribute( elem, "allreadyCoinsPurchased");
			tutorialStarted=MiscHelper.parseBooleanOfElementAttribute( elem,"tutorialStarted");
			isAdRemoverPurchased=MiscHelper.parseBooleanOfElementAttribute( elem,"isAdRemoverPurchased");
			bAllreadyRated=MiscHelper.parseBooleanOfElementAttribute( elem,"bAllreadyRated");
			
			EGMODE defaultGameMode= EGMODE.GMODE_GAME;

			NodeList nodesLevels = elem.getElementsByTagName("Level");
		
			// Reads at most min(element count, 70) entries; a save with fewer Level elements
			// leaves the rest at the defaults set above.
			for (int i = 0; i < nodesLevels.getLength() && i < levels; i++) {
				NamedNodeMap lAttributes = nodesLevels.item(i).getAttributes();
				
				// A saved lock can only open a level, never close one, so level 0 stays open even
				// if its element says locked.
				if(!MiscHelper.parseBooleanOfNamedNodeMapItem( lAttributes, "locked"))
				level[i].locked=false;
				
				level[i].maxWave=MiscHelper.parseIntegerOfNamedNodeMapItem( lAttributes, "maxWave");
				level[i].nextLevelUnlocked=MiscHelper.parseBooleanOfNamedNodeMapItem( lAttributes, "nextLevelUnlocked");
				level[i].highscore=MiscHelper.parseIntegerOfNamedNodeMapItem( lAttributes, "highscore");
				
			}

			// A level whose nextLevelUnlocked is set opens the following one, e.g. level 4 true
			// opens level 5; the check on i skips the last level, which has no successor.
			for (int i = 0; i < levels; i++) {
				if (level[i].nextLevelUnlocked && i < levels - 1) {
					level[i + 1].locked = false;
				}
			}
            
			// Achievements are pushed only if a Play Games account is already signed in; otherwise
			// the call returns at once.
			setUnlockAchievements();

			// Only a running game is resumed; Update then tries to restore the saved wave. Every
			// other saved mode starts at the menu.
			if (preGameMode == EGMODE.GMODE_GAME) {
				switchGameMode(EGMODE.GMODE_GAME);
				}
			else {
				switchGameMode(EGMODE.GMODE_MENU);
			}
		} else {
			switchGameMode(EGMODE.GMODE_MENU);
		}

	}
	/**
	 * Unlocks one Play Games achievement per open level for levels 1 to 59 (map 2 to map 60);
	 * levels 60 to 69 have no achievement here. Unlocking an already unlocked achievement is
	 * repeated on every call, and any exception ends the loop silently.
	 */
	public void setUnlockAchievements(){
		if(signedInAccount==null)
			return;
		 AchievementsClient mAchievementsClient = Games.getAchievementsClient(this,
	                signedInAccount);
		 if(mAchievementsClient==null)
			 return;
		 try {
		if(!level[1].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_2_unlocked));
		if(!level[2].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_3_unlocked));
		if(!level[3].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_4_unlocked));
		if(!level[4].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_5_unlocked));
		if(!level[5].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_6_unlocked));
		if(!level[6].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_7_unlocked));
		if(!level[7].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_8_unlocked));
		if(!level[8].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_9_unlocked));
		if(!level[9].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_10_unlocked));
		if(!level[10].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_11_unlocked));
		if(!level[11].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_12_unlocked));
		if(!level[12].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_13_unlocked));
		if(!level[13].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_14_unlocked));
		if(!level[14].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_15_unlocked));
		if(!level[15].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_16_unlocked));
		if(!level[16].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_17_unlocked));
		if(!level[17].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_18_unlocked));
		if(!level[18].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_19_unlocked));
		if(!level[19].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_20_unlocked));
		if(!level[20].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_21_unlocked));
		if(!level[21].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_22_unlocked));
		if(!level[22].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_23_unlocked));
		if(!level[23].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_24_unlocked));
		if(!level[24].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_25_unlocked));
		if(!level[25].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_26_unlocked));
		if(!level[26].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_27_unlocked));
		if(!level[27].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_28_unlocked));
		if(!level[28].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_29_unlocked));
		if(!level[29].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_30_unlocked));
		if(!level[30].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_31_unlocked));
		if(!level[31].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_32_unlocked));
		if(!level[32].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_33_unlocked));
		if(!level[33].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_34_unlocked));
		if(!level[34].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_35_unlocked));
		if(!level[35].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_36_unlocked));
		if(!level[36].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_37_unlocked));
		if(!level[37].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_38_unlocked));
		if(!level[38].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_39_unlocked));
		if(!level[39].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_40_unlocked));
		if(!level[40].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_41_unlocked));
		if(!level[41].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_42_unlocked));
		if(!level[42].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_43_unlocked));
		if(!level[43].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_44_unlocked));
		if(!level[44].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_45_unlocked));
		if(!level[45].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_46_unlocked));
		if(!level[46].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_47_unlocked));
		if(!level[47].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_48_unlocked));
		if(!level[48].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_49_unlocked));
		if(!level[49].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_50_unlocked));
		if(!level[50].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_51_unlocked));
		if(!level[51].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_52_unlocked));
		if(!level[52].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_53_unlocked));
		if(!level[53].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_54_unlocked));
		if(!level[54].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_55_unlocked));
		if(!level[55].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_56_unlocked));
		if(!level[56].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_57_unlocked));
		if(!level[57].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_58_unlocked));
		if(!level[58].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_59_unlocked));
		if(!level[59].locked)
		mAchievementsClient.unlock(getString(R.string.achievement_map_60_unlocked));
         }catch(Exception e) {}
	}
	/** sets the current ingame screen mode */
	public void switchGameMode(EGMODE gameMode) {

		// Only a real change resets the screen timer and starts a full fade, painting the old
		// screen at colour and alpha 1 over the new one.
		if(gameMode!=GameMode){
		globalScreenTimer=0;
		
		 defaultSceneColorFadeOut.a=1.0f;
		 defaultSceneColorFadeOut.b=1.0f;
		 defaultSceneColorFadeOut.g=1.0f;
		 defaultSceneColorFadeOut.r=1.0f;
		}
		
		// Switches on the mode being left: leaving a game brings back the menu music unless music
		// is off.
		switch(GameMode){
		case GMODE_GAME:
		if(!noMusic){
			stopMusic();
			loadMusic("menu");
			playMusic();
		}	
			break;
		}
		
		switch (gameMode) {
		case GMODE_GAME:
			
			if(!noMusic){
			stopMusic();
			loadMusic("0");
			playMusic();
			}	
			// The interstitial is preloaded at game start so it can be shown when the player
			// returns to the level chooser.
			if(!allreadyCoinsPurchased&&!isAdRemoverPurchased)
			loadFullScreenAd(); //preload next full screen ad
			
			
			break;
		case GMODE_LEVELCHOOSER:

			// The level chooser is reached only through the loading screen: the loading screen is
			// told its target, this method recurses into GMODE_LOADINGSCREEN and returns, and
			// GameMode changes only in the recursive call. The loading screen's own later switch
			// to the chooser passes this check.
			if (GameMode != EGMODE.GMODE_LOADINGSCREEN) {
				// The interstitial is shown only when leaving a game for the chooser and only if
				// neither the ad remover nor any coin pack has been bought.
				if(GameMode==EGMODE.GMODE_GAME&&!isAdRemoverPurchased&&!allreadyCoinsPurchased){
					showFullScreenAd();
				}
				loadingScreen.setGameMode(EGMODE.GMODE_LEVELCHOOSER);
				switchGameMode(EGMODE.GMODE_LOADINGSCREEN);
				return;
			}
			break;
		case GMODE_HOWTOPLAY:
			helpScreen.makeReady();
			helpScreen.reset();
			break;
		case GMODE_SHOP:
			shopScreen.initInfos();
			break;
		}
		// The previous mode is kept so Draw can fade it out and onPreviouseScreenDisappeared can
		// free it when the fade ends.
		lastGameMode = GameMode;
		GameMode = gameMode;

		// Resets the engine's update timer so a long mode switch does not turn into one big
		// elapsed-time step.
		resetUpdateTimer();
	}

	/**
	 * Moves coinsInt towards shopScreen.gamerScore in steps of 100, 10 or 1, one step every 0.04 s
	 * while the coin sound plays. For 0 to 250: +100 twice to 200, +10 four times to 240, then +1
	 * ten times to 250, 16 steps or about 0.64 s.
	 */
	public void updateCouins(float elapsedTime) {
		if (coinsInt < shopScreen.gamerScore) {

			coinsAddSnd.play();
			coinsAddSnd.update(elapsedTime);
			coinsTimer -= elapsedTime;

			if (coinsTimer <= 0) {

				// A step of 100 is taken only while more than 100 is missing and 10 only while
				// more than 10 is missing, so the count never passes the target.
				if (coinsInt < shopScreen.gamerScore - 100)
					coinsInt += 100;
				else if (coinsInt < shopScreen.gamerScore - 10)
					coinsInt += 10;
				else
					coinsInt += 1;

				levelChooserScreen.coins.text = Integer.toString(coinsInt);
				shopScreen.coins.text = Integer.toString(coinsInt);

				coinsTimer = 0.04f;
			}

		} else {
			// When the score drops below the shown count, for example after spending coins, the
			// display jumps straight to the new value.
			coinsInt = shopScreen.gamerScore;
			levelChooserScreen.coins.text = Integer.toString(coinsInt);
			shopScreen.coins.text = Integer.toString(coinsInt);
		}
	}

	/** in onCreate we initiate our game */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Adjusts store links, billing and platform settings per store variant; this runs before
		// super.onCreate, so later setup sees these values.
		switch(market){
		case EMARKET_AMAZON:
			MoreGamesLink="amzn://apps/android?p="+this.getPackageName()+"&showAll=1";
			AlienDefenseLink="market://details?id="+this.getPackageName();
			break;
		case EMARKET_ANDROID:
			AlienDefenseLink="market://details?id="+this.getPackageName();
			MoreGamesLink="market://search?q=pub:ExamplePublisher";
			noBilling = false; //enable in app billing
			showLicenseScreenOnStart=true;
			break;
		case EMARKET_TSTORE:
			AlienDefenseLink="market://details?id="+this.getPackageName();
			korea=true;
			break;
		case EMARKET_APIT:
			AlienDefenseLink="appcenter://package/"+this.getPackageName();
			break;
		case EMARKET_JAPAN:
			japan=true;
			break;
		case EMARKET_BLACKBERRY:
			MoreGamesLink = "http://appworld.blackberry.com/webstore/vendor/87726";
			AlienDefenseLink = "http://appworld.blackberry.com/webstore/content/53227887";
			platform = "blackberry";
			soundChannels=8;
			noBilling = true;
			break;
		}

		setScaleToWidth(true);
		Vector2 deviceSize=getDeviceScreenSize();

		// The aspect ratio picks the virtual canvas: 1000x1000 gives r = 1.0, a 2048x2048 canvas
		// and a layout offset of 256; 1440x1200 gives r = 1.2, which is not below 1.2, so
		// 2048x1536 is used.
		float r=deviceSize.X/deviceSize.Y; //aspect ratio
		if(r>0.8f&&r<1.2f){ // almost square screen
			setNativeResolution(2048, 2048); 
			screenSize = new Vector2(2048, 2048);
			layoutYOffset=(int)((screenSize.Y-1536)/2.0f);
		}
		else{
			setNativeResolution(2048, 1536);
			screenSize = new Vector2(2048, 1536);
		}

		// Caps a single update step at 1/45 s.
		maxTime = 1.0f / 45.0f; // = 45 times per second
		setGameListener(this);
		// The content view and game listener are set before super.onCreate, which creates the
		// engine surface using them.
		setContentView(com.prilanor.engine.R.layout.main);
		super.onCreate(savedInstanceState);
		checkTVMode();

		showInterstitial=true;

		GameMode = EGMODE.GMODE_SPLASHSCREEN;

		lastGameMode = EGMODE.GMODE_SPLASHSCREEN;

		 // round the scale factor down to 1, 2, 4 or 8 for texture scaling
		 float tScale= scalefactor;
		
		 // Picks a texture size divisor: 9 becomes 8, 5 becomes 4, 3 becomes 2 and 0.7 becomes 1.
		 // Values from 1 up to but not including 2 fall through unchanged, so 1.5 gives a
		 // textureScaleFactor of about 0.667.
		 if(tScale>=8)
			 tScale=8.0f;
		 else if(tScale>=4)
			 tScale=4.0f;
		 else if(tScale>=2)
			 tScale=2.0f;
		 else if(tScale<1)
			 tScale=1.0f;
		 
		textureScaleFactor=1.0f/tScale;
		 
		initWakeLock();
		initVibrator();

		// The ads SDK and the rewarded video are set up only for the Android store; other variants
		// keep mAd null, so loadNewRewardAd does nothing.
		if (market == EMARKET.EMARKET_ANDROID) {
			MobileAds.initialize(this, getString(R.string.admob_App_id));
			mAd = MobileAds.getRewardedVideoAdInstance(this);
			loadNewRewardAd();
		}
		

	}
	/**
	 * Requests a new rewarded video with this activity as listener; with non-personalized consent
	 * it adds the "npa" extra so the request asks for non-personalized ads. Any pending retry
	 * countdown is cancelled first.
	 */
	public void loadNewRewardAd(){
		
		 if(mAd!=null){
			    reloadRewardAd=0;
	    	 mAd.setRewardedVideoAdListener(this);
	    	 AdRequest.Builder builder= new AdRequest.Builder();
			 if(consentStatus==ConsentStatus.NON_PERSONALIZED){
				 	Bundle extras = new Bundle();
		            extras.putString("npa", "1");
		            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			 }
	        	 mAd.loadAd(rewardID,
	                     builder.build());	         
	    }
	}
	public boolean isRewardAdLoaded(){
		return rewardAdIsLoaded;
	}
	/**
	 * Showing must happen on the UI thread; if no video is loaded yet the request is dropped
	 * without notice.
	 */
	public void showRewardAd(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAd.isLoaded()) {
	                 mAd.show();
	             }			
			}
		});
	}
	/** helper methode for in app purchase*/
	public void buyItem(String skuId) {
		try {
			Bundle buyIntentBundle = mBillingService.getBuyIntent(3,
					getPackageName(), skuId, "inapp",
					"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						1001, new Intent(), Integer.valueOf(0),
						Integer.valueOf(0), Integer.valueOf(0));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Draws an L-shaped path with its corner at (sx, sy): first the row sy from sx to ex, then the
	 * column sx from sy to ey, both inclusive in either direction. For (2,3) to (5,1) it sets
	 * [2..5][3] and [2][1..3]; all indices must lie inside the array.
	 */
	public void fillArray(int array[][], int tile, int sx, int sy, int ex,
			int ey) { // fill an array with the path

		if (sx < ex) {
			for (int x = sx; x <= ex; x++) {
				array[x][sy] = tile;
			}
		} else {
			for (int x = ex; x <= sx; x++) {
				array[x][sy] = tile;
			}
		}

		if (sy < ey) {
			for (int y = sy; y <= ey; y++) {
				array[sx][y] = tile;
			}
		} else {
			for (int y = ey; y <= sy; y++) {
				array[sx][y] = tile;
			}
		}

	}

	/** current game switches to another gamemode */
	public void onPreviouseScreenDisappeared() {
		switch (lastGameMode) {
		case GMODE_LEVELCHOOSER:
			if (GameMode != EGMODE.GMODE_LEVELCHOOSER) {
				levelChooserScreen.freeInfos();
			}
			break;

		case GMODE_SPLASHSCREEN:
			splashScreen.goSleep(); // free splash screen infos
			break;
		case GMODE_HOWTOPLAY:
			if (GameMode != EGMODE.GMODE_HOWTOPLAY) {
				helpScreen.goSleep();
			}
			break;

		case GMODE_SHOP:
			if (GameMode != EGMODE.GMODE_SHOP) {
				shopScreen.freeInfos();
			}
			break;
		}

	}

	/** here we update our game */
	@Override
	public void Update(float elapsedTime) {

		// Runs the purchase check at most once per resume and only after the save is loaded, so
		// credited coins are added to loaded values. It runs on a worker thread because the
		// billing calls block.
		if (mBillingService != null&&!PurchasesSynced&&gameDataLoaded) {
			PurchasesSynced=true;
			new Thread(new Runnable()
			{

				@Override
				public void run() { 
			checkPurchases();
				}
			}).start();
		}


		// Fade speed in 1/256 alpha units: one unit per 2 ms, so a 1/45 s frame removes about 11.1
		// units and a full fade from 256 takes about 0.5 s.
		double updateDelta = elapsedTime / 0.002;

		if(globalScreenTimer<10)
				globalScreenTimer+=elapsedTime;
		
		// fade out the previous screen
		if (defaultSceneColorFadeOut.a*256 > 0) {

			double fadeAlpha = defaultSceneColorFadeOut.a*256 - updateDelta;

			if (fadeAlpha <= 0) {
				onPreviouseScreenDisappeared();
			}

			// Only a very short frame (under 2 ms) keeps the value at or above 255; it is then
			// held at fully opaque.
			if (fadeAlpha >= 255) {
				 defaultSceneColorFadeOut.r=1.0f;
				 defaultSceneColorFadeOut.g=1.0f;
				 defaultSceneColorFadeOut.b=1.0f;
				 defaultSceneColorFadeOut.a=1.0f;
			} else {
				if (fadeAlpha <= 0) {
					 defaultSceneColorFadeOut.r=0.0f;
					 defaultSceneColorFadeOut.g=0.0f;
					 defaultSceneColorFadeOut.b=0.0f;
					 defaultSceneColorFadeOut.a=0.0f;
				} else {
					 defaultSceneColorFadeOut.r=(float)(fadeAlpha / 256.0);
					 defaultSceneColorFadeOut.g=(float)(fadeAlpha / 256.0);
					 defaultSceneColorFadeOut.b=(float)(fadeAlpha / 256.0);
					 defaultSceneColorFadeOut.a=(float)(fadeAlpha / 256.0);
				}
			}
		}
		
		
		if(allLoaded){
			// One-time load after all content exists: statistics and game state first, then, if
			// the save was in a running game, the saved wave.
			if(!gameDataLoaded){
				statistics.loadStatistics(null);
				loadGameState(null); 
				if(GameMode==EGMODE.GMODE_GAME){
			
					try {
						gameLoopScreen.reset();

						// On a successful wave restore the game starts paused; on failure or an
						// exception it goes to the menu.
						if (gameLoopScreen.loadGameWave(saveGameWav)) {
							
							gameLoopScreen.pause = true;
						}
						else {
							switchGameMode(EGMODE.GMODE_MENU);
							// Overrides the lastGameMode set by switchGameMode, so the fade-out
							// draws the loading screen instead of the unrestored game screen.
							lastGameMode=EGMODE.GMODE_LOADINGSCREEN;
						}
					} catch (Exception e) {
						switchGameMode(EGMODE.GMODE_MENU);
						lastGameMode=EGMODE.GMODE_LOADINGSCREEN;
					}
			
				}
				else{
				// The rating dialog is built only when not resuming a game.
				initBuyDialog();
				}

				if(changeTileSafeAreaAfterLoadingComplete)
					gameLoopScreen.setTileSafeDepends();

				gameDataLoaded=true;
			} 
			else {
				//retry loading the rewarded ad after a failed attempt
				 if (reloadRewardAd>0) {
					reloadRewardAd -= elapsedTime;
					if (reloadRewardAd <= 0) {
						runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
								loadNewRewardAd();
				            }
						});
					}
				}
			}
		}
		
		// While the ad exit button is up, no screen logic runs, so the game stays frozen under the
		// overlay.
		if (!showFullScreenadButton) {
			 
			switch (GameMode) {

			case GMODE_GAMEOVER:
				break;
			case GMODE_MENU:
				menuScreen.update(elapsedTime);
				break;
			case GMODE_GAME:
				gameLoopScreen.update(elapsedTime);
				break;
			case GMODE_LEVELCHOOSER:
				levelChooserScreen.update(elapsedTime);
				// The coin animation runs only on the two screens that show the coin count.
				if (coinsInt != shopScreen.gamerScore) {
					updateCouins(elapsedTime);
				}
				break;
			case GMODE_SPLASHSCREEN:
				splashScreen.update(elapsedTime);
				break;
			case GMODE_HOWTOPLAY:
				helpScreen.update(elapsedTime);
				break;
			case GMODE_SHOP:
				shopScreen.update(elapsedTime);
				if (coinsInt != shopScreen.gamerScore) {
					updateCouins(elapsedTime);
				}
				break;
			case GMODE_STATISTICS:
				statistics.update(elapsedTime);
				break;
			case GMODE_ENDSCREEN:
				endScreen.update(elapsedTime);
				break;
			
			case GMODE_LOADINGSCREEN:
				loadingScreen.update(elapsedTime);
				break;
			}
		}
		 

		// Closes the overlay when a touch ends (touched last frame, not this one) or back is
		// pressed.
		if ( showFullScreenadButton && 
		    (( !currentToucheState.AnyTouch() && previousToucheState.AnyTouch())||isPressedBack())  ) {
			closeFullScreenAd();
			showFullScreenadButton = false;
		} 
	}

	@Override
	public void showBuyDialog() {
			if (BuyDialog != null)
				BuyDialog.show();
	}

	@Override
	public void createBuyDialog() {

			// German devices, by ISO 639-2 code "deu", get German texts; every other language gets
			// English.
			String language=  locale.getISO3Language();
			if(language.equals("deu")){
			buyDialogMessage = "Wenn Du "+getString(R.string.app_name)+" magst, bitte unterst\u00fctze uns, mit einer Bewertung";
			buyDialogRate = "zur Bewertung";
			buyDialogNo = "Nein Danke";
			}else{
				buyDialogMessage = "If you like  "+getString(R.string.app_name)+", please rate it";
				buyDialogRate = "Rate";
				buyDialogNo = "No Thanks";
			}
		
			BuyDialog = new AlertDialog.Builder(this);
			BuyDialog.setMessage(buyDialogMessage);

			// Both buttons write the byte 1 to the private file "buyDialog", which marks the
			// prompt as answered; write errors are ignored, and the rate button then opens the
			// store link.
			BuyDialog.setPositiveButton(buyDialogRate,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								FileOutputStream fOut = openFileOutput(
										"buyDialog", Context.MODE_PRIVATE);
								fOut.write(1);
								fOut.close();
							} catch (Exception e) {

							}

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(AlienDefenseLink));
							startActivity(intent);

						}
					});

			BuyDialog.setNegativeButton(buyDialogNo,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								FileOutputStream fOut = openFileOutput(
										"buyDialog", Context.MODE_PRIVATE);
								fOut.write(1);
								fOut.close();
							} catch (Exception e) {

							}
						}
					});

	}

	/** here your Draw code for your game should be placed */
	@Override
	public void Draw() {
		final Color DefaultColor = Color.White;

		 // Draws the current screen at full colour first, so the fading screen drawn next lies on
		 // top and slowly uncovers it.
		 switch (GameMode) {
		 case GMODE_START:
		
			 // The start mode draws only the base sprite sheet, and only for the matching store
			 // variant.
			 if(korea){
				 spriteBatch.Draw(forall, Vector2.Zero,DefaultColor );
			 }
			 
			 break;
		 case GMODE_MENU:
			 menuScreen.draw(DefaultColor );
			 break;
		 case GMODE_GAME:
			 gameLoopScreen.draw(DefaultColor );
			 break;
		 case GMODE_LEVELCHOOSER:
			 levelChooserScreen.draw(DefaultColor );
			 break;
		 case GMODE_SPLASHSCREEN:
			 splashScreen.draw( DefaultColor );
			 break;
		 case GMODE_HOWTOPLAY:
			 helpScreen.draw( DefaultColor );
			 break;
		 case GMODE_SHOP:
			 shopScreen.draw( DefaultColor );
			 break;
		 case GMODE_STATISTICS:
			 statistics.draw(DefaultColor);
			 break;
		 case GMODE_ENDSCREEN:
			 endScreen.draw(DefaultColor);
			 break;
		 case GMODE_LOADINGSCREEN:
			 loadingScreen.draw(DefaultColor);
			 break;
		 }
		
		 // draw the previous screen on top while it fades out
		 if(defaultSceneColorFadeOut.a>0){
			 switch (lastGameMode) {
			 case GMODE_START:
	 
			 if(korea){
				 spriteBatch.Draw(forall, Vector2.Zero,defaultSceneColorFadeOut );
			 }
			 
			 	break;
			 case GMODE_MENU:
				 menuScreen.draw( defaultSceneColorFadeOut );
				 break;
			 case GMODE_GAME:
				 gameLoopScreen.draw(defaultSceneColorFadeOut );
				 break;
			 case GMODE_LEVELCHOOSER:
				 levelChooserScreen.draw( defaultSceneColorFadeOut );
				 break;
			 case GMODE_SPLASHSCREEN:
				 splashScreen.draw(defaultSceneColorFadeOut );
				 break;
			 case GMODE_HOWTOPLAY:
				 helpScreen.draw(defaultSceneColorFadeOut );
				 break;
			 case GMODE_SHOP:
				 shopScreen.draw(defaultSceneColorFadeOut );
				 break;
			 case GMODE_STATISTICS:
				 statistics.draw(defaultSceneColorFadeOut);
				 break;
			 case GMODE_ENDSCREEN:
				 endScreen.draw(defaultSceneColorFadeOut);
				 break;
			 case GMODE_LOADINGSCREEN:
				 loadingScreen.draw(defaultSceneColorFadeOut);
				 break;
			 }
		 }
		
		 if (showFullScreenadButton) {
			 
			 spriteBatch.Begin();
			 spriteBatch.Draw(standardBackTexture, Vector2.Zero,Color.White );
			 spriteBatch.Draw(fullScreenAdButtonTeture, fullScreenAdButtonPos,Color.White);
				spriteBatch.End();
		 }
	}

	/** loads the content step by step, returns true after the last step */
	public boolean LoadCnt(ContentManager Content) {
		loadingPos++;

		if(loadingPos==1){
            // Channel values of 255 are passed as given here and are not scaled to the 0 to 1
            // range.
            defaultSceneColor = new Color(255.0f,255.0f,255.0f,255.0f);
			noSound=false;
			isTrial=true;

			if(layoutYOffset==0)
			standardBackTexture = Content
					.LoadTexture2D("gfx/standardBack");
		else
			standardBackTexture = Content
			.LoadTexture2D("gfx/quad/standardBack");
			
			// Sound and music settings from the config file override the defaults set just above.
			loadConfig();
			statistics = new CStatistics("aliendefencestats", this);
		}else if(loadingPos==2){
			menuScreen = new CMenuScreen(this);
			menuScreen.LoadContent( Content);
			
		}else if(loadingPos==3){
			gameLoopScreen = new CGameLoopScreen(this);
			gameLoopScreen.LoadContent( Content);
		}else if(loadingPos==4){
			shopScreen = new CShopScreen(this);
			shopScreen.LoadContent( Content);
		}else if(loadingPos==5){
			helpScreen = new CHelpScreen(this);
			helpScreen.LoadContent( Content);
		}else if(loadingPos==6){
			tutorialPanel = new CTutorialPanel(this);
			tutorialPanel.LoadContent( Content);
			coinsInt = shopScreen.gamerScore;
			coinsAddSnd = new CTimedSound(new CSound(this, "snd/coinsAdd"));
			coinsAddSnd.minTime=0.894f;
			return true;
		}

		return false;

	}

	/** creates all levels and the level chooser */
	public void loadLevels(ContentManager Content) {
		// Allocates and creates all 70 levels and opens only level 0. The saved state replaces
		// these later in Update, which waits for allLoaded, set at the end.
		level = new CLevel[levels];
		

		for (int i = 0; i < levels; i++) {
			level[i] = new CLevel(this, i);
		}

		level[0].locked = false;
		currentLevel = 0;
		levelChooserScreen = new CLevelChooserScreen(this);
		levelChooserScreen.LoadContent( Content);

		allLoaded = true;

	}

	/** here we load our graphics */
	@Override
	public void LoadContent(ContentManager Content) {

		// Service binding, dialogs and ad objects need the UI thread, so they are built there
		// while the asset loading below continues.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				
				// The engine's current listener is this activity, used as the context for the
				// dialog and the interstitial.
				MainActivity listener = (MainActivity) GameActivity.listener;
				if (noBilling == false) { // noBilling are for example
											// Amazon/Blackberry variants

					mServiceConn = new ServiceConnection() {
						@Override
						public void onServiceDisconnected(ComponentName name) {
							mBillingService = null;
						}

						@Override
						public void onServiceConnected(ComponentName name,
								IBinder service) {
							mBillingService = IInAppBillingService.Stub
									.asInterface(service);
						}
					};

					// Binds the store's billing service explicitly by package; mBillingService is
					// set asynchronously when the connection callback fires.
					Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
					serviceIntent.setPackage("com.android.vending");
					bindService(serviceIntent, mServiceConn,Context.BIND_AUTO_CREATE);
				}

				noGoogleGamesSupportDialog = new AlertDialog.Builder(listener);
				noGoogleGamesSupportDialog.setTitle("sorry");
				noGoogleGamesSupportDialog.setMessage("your device does'nt support google games");
				noGoogleGamesSupportDialog.setPositiveButton("damn",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {}
						});
		
				
				
				if(showInterstitial&&!isAdRemoverPurchased&&!allreadyCoinsPurchased){
					interstitial = new InterstitialAd(listener);
					interstitial.setAdUnitId(interstitialID);
				}
	
				// Stays 0 if the marker file is missing or unreadable, so the first launch writes
				// the marker and then opens the interactive sign-in once. Later launches rely on
				// the silent sign-in in onResume.
				int firstStart=0;
				try{
					FileInputStream fIn =openFileInput("firstStart");
			
					firstStart=fIn.read();
					fIn.close();
					
					}catch(Exception e){
						
					}
				if(firstStart!=1){
					try{	
						FileOutputStream fos=openFileOutput("firstStart",Context.MODE_PRIVATE);
						fos.write(1);
						fos.close();
						signIn();
					}catch(Exception e){
					
					}
				}
				
				
			}
		});



		
		fullScreenAdButtonPos = new Vector2(1700, 300);
		fullScreenAdButtonTeture = Content.LoadTexture2D("gfx/AdExit");

		scalePos = new Vector2(1.28f,1.6f);
		

		// 128-pixel tiles on a 16 x 12 grid cover exactly the 2048 x 1536 virtual canvas.
		TILESIZE = new Vector2(128.0f, 128.0f);
		MAXTILES = new Vector2(16, 12);

		fullScreenRect = new CRectangle(0, 0, 1024, 768);
		Font = SpriteFont.loadSpriteFont(this, Content, "Font");

		splashScreen = new CSplashScreen(this);
		splashScreen.LoadContent( Content);

		// Starts on the splash screen; LoadCnt and loadLevels then bring in the rest.
		switchGameMode(EGMODE.GMODE_SPLASHSCREEN);

	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Only the Android variant binds the service, so the connection is null elsewhere and
	    // unbinding is skipped.
	    if (mServiceConn != null) {
	        unbindService(mServiceConn);
	    }
	}
	/**
	 * Opens or creates the snapshot with the given title and writes saveData into it, with the
	 * played time as description. The write and commit happen in a task continuation, so saveData
	 * must be filled before this runs. If the open result carries a conflict instead of data,
	 * nothing is written.
	 */
	void writeSnapshot(final String title) {
		if (signedInAccount == null) {
			return;
		}
		final SnapshotsClient snapshotsClient =
				Games.getSnapshotsClient(MainActivity.this, signedInAccount);
		
		 Task<SnapshotsClient.DataOrConflict<Snapshot>> open = snapshotsClient.open(title, true, -1);

		 Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]> writeContents=new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>(){

			@Override
			public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
				
				
				Snapshot data = result.getData();
				
				if(data!=null){
					Snapshot snapshot = data;
					snapshot.getSnapshotContents().writeBytes(saveData.getBytes());
					SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
				
					builder.setDescription("playtime: "+statistics.getLevelTimeString()); 
			
					
					 SnapshotMetadataChange metadataChange = 
							    builder.build();
					 snapshotsClient.commitAndClose(snapshot, metadataChange);
				}				
				
				return null;
			}
		 
	 };
	 
	 open.continueWith(writeContents) ;


	}
	/**
	 * Saves shop, game state and statistics locally first so their writers hold current XML, then
	 * joins the three into saveData and uploads it as a new snapshot. The name is a random 281-bit
	 * number in base 13, so every save creates a separate snapshot.
	 */
	public void saveGameDataToCloud(){
		if(signedInAccount==null)
			return;
		
		// The spinner is shown only for a save the user asked for; silent saves skip the dialog
		// and the toast.
		if(notifyCloudSave){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {

		progressBar = new ProgressDialog((GameActivity)GameActivity.listener);
	 	progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 	progressBar.setCancelable(false);
	 	progressBar.setMessage("Upload ...");
	 	donotPauseOnWindowFocusChanged=true;
	 	progressBar. show();
        }
		});
		}
		shopScreen.save();
		saveGameState();
		statistics.saveStatistics();

		// shop, game state and statistics, separated by "|-|"
		saveData="";
		saveData+=shopScreen.writer.writer.toString();
		saveData+="|-|";
		saveData+=writer.writer.toString();
		saveData+="|-|";
		saveData+=statistics.writer.writer.toString();
		writeSnapshot("snapshotTemp-"+ new BigInteger(281, new Random()).toString(13));
		// The toast and dialog dismissal are queued right after writeSnapshot returns, without
		// waiting for the snapshot task to finish.
		if(notifyCloudSave){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
       
    		Toast.makeText((GameActivity)GameActivity.listener,
    				"GameState saved to Google Play", Toast.LENGTH_LONG).show();
    	progressBar.dismiss();
    	donotPauseOnWindowFocusChanged=false;
            }});
		notifyCloudSave=false;
		} 
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	// When the app pauses during an unfinished level, the best wave reached is recorded, e.g. wave
	// 7 over a stored 5 gives 5 to 7, and the running wave is written to saveGameWav. The game is
	// paused so it resumes paused.
	if(gameDataLoaded&&GameMode==EGMODE.GMODE_GAME){
		if(!gameLoopScreen.levelDone){
			
			if(gameLoopScreen.wave>level[currentLevel].maxWave){
	             level[currentLevel].maxWave=gameLoopScreen.wave;

			}
			gameLoopScreen.saveGameWave(saveGameWav);
	        gameLoopScreen.pause=true;
		
		}
	}
	}
	
	/**
	 * Opens the named snapshot, splits it into the shop, game-state and statistics parts written
	 * by saveGameDataToCloud, and loads them in that order. It then saves all three locally so the
	 * downloaded state survives a restart. A failed open shows a toast; the snapshot is closed
	 * without changes afterwards.
	 */
	void loadFromSnapshop(String snapshotName) {
		if (signedInAccount == null)
	        return;
		if(notifyCloudLoad){
		runOnUiThread(new Runnable() {
			@Override
	            public void run() {
	
	    progressBar = new ProgressDialog((GameActivity)GameActivity.listener);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setCancelable(false);
		progressBar.setMessage("Download ...");
		donotPauseOnWindowFocusChanged=true;
		progressBar. show();
	        }
		});
		}
		SnapshotsClient snapshotsClient =
	            Games.getSnapshotsClient(this, signedInAccount);
		
	    Task<SnapshotsClient.DataOrConflict<Snapshot>> open = snapshotsClient.open(snapshotName, true, -1);

			 Task<byte[]> continueWith = open.addOnFailureListener(new OnFailureListener() {
					
					@Override
					public void onFailure(@NonNull Exception e) {
						Toast.makeText(selfActivity, "Error while opening Snapshot",
							      Toast.LENGTH_SHORT).show();
					}
				}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>()
			        {
			            @Override
			            public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
			            {
			            	Snapshot data = task.getResult().getData();
			            	if (data != null) {
			            		try{
			            			// shop, game state and statistics, separated by "|-|"
			            			String[] parts = new String(data.getSnapshotContents().readFully()).split("[\\x7C]-[\\x7C]");
			            			shopScreen.load(parts[0].getBytes());
			            			loadGameState(parts[1].getBytes());
			            			statistics.loadStatistics(parts[2].getBytes());
			            			shopScreen.save();
			            			saveGameState();
			            			statistics.saveStatistics();
			            		} catch (IOException e) {
			            			Toast.makeText(selfActivity, "Error while reading Snapshot",
			            					Toast.LENGTH_SHORT).show();
			            		}
			            		snapshotsClient.discardAndClose(data);
			            	}
			                
			                return null;
			            }
			        });
			        // Runs whether reading succeeded or not, so a shown spinner is always taken
			        // down.
			        continueWith.addOnCompleteListener(new OnCompleteListener<byte[]>() {
						
						@Override
						public void onComplete(@NonNull Task<byte[]> task) {
							if(notifyCloudLoad){
							runOnUiThread(new Runnable() {
					            @Override
					            public void run() {
					            	progressBar.dismiss();
					            	donotPauseOnWindowFocusChanged=false;
					            }
							});
							notifyCloudLoad=false;
							}
							
						}
					});

	}
    /**
     * Opens the Play Games snapshot picker titled "SnapShots" with adding and deleting enabled;
     * the choice comes back through onActivityResult.
     */
    public void loadGameDataFromCloud(){
    	if(signedInAccount==null)
			return;
    	
    	SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, signedInAccount);
    	Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(
        "SnapShots", true, true, -1); 
    	
    	intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, RC_SAVED_GAMES); 
            }
        });
    	
    }
    /**
     * Runs on a worker thread from Update. For each owned item: the ad remover adds 400 coins and
     * sets its flag only the first time it is seen. A coin pack adds 400, 800 or 2400 coins only
     * after consumePurchase returns 0, so each purchase is credited once. The shop is saved at the
     * end; any exception stops the loop silently.
     */
    void checkPurchases(){
    	
    	if (mBillingService != null) {
			try {
				Bundle ownedItems = mBillingService.getPurchases(3, getPackageName(),
						"inapp", null);
				if (ownedItems.getInt("RESPONSE_CODE") == 0) {
					ArrayList<String> purchaseDataList = ownedItems
							.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> skuList = ownedItems
							.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

					// The purchase data list and the SKU list are read in parallel by index.
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						String purchaseData = purchaseDataList.get(i);
						String sku = skuList.get(i);
						JSONObject jsonPurchaseInfo = new JSONObject(purchaseData);

						if (sku.compareTo(removeAdSKU) == 0) {
							if(!isAdRemoverPurchased){
							shopScreen.gamerScore += 400;
							isAdRemoverPurchased = true;
							}
						}
						else{
							
							if (sku.compareTo(coins400_SKU) == 0) {
								String token = jsonPurchaseInfo
										.getString("purchaseToken");

								if (mBillingService.consumePurchase(3, getPackageName(),
										token) == 0) {
									allreadyCoinsPurchased=true;
									shopScreen.gamerScore += 400;
	
								}
							} else if (sku.compareTo(coins800_SKU) == 0) {
								String token = jsonPurchaseInfo
										.getString("purchaseToken");

								if (mBillingService.consumePurchase(3, getPackageName(),
										token) == 0) {
									allreadyCoinsPurchased=true;
									shopScreen.gamerScore += 800;
								}

							} else if (sku.compareTo(coins2400_SKU) == 0) {
								String token = jsonPurchaseInfo
										.getString("purchaseToken");

								if (mBillingService.consumePurchase(3, getPackageName(),
										token) == 0) {
									allreadyCoinsPurchased=true;
									shopScreen.gamerScore += 2400;
								}

							}
						}
					}
					shopScreen.save();
			
					
				}
			} catch (Exception e) {
				e.fillInStackTrace();
			}

		}
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Music follows window focus once content exists; hideBar is called again because the
		// system bars can return when focus comes back.
		if (hasFocus) {
			if(allLoaded)
		  playMusic();
			hideBar();

		} else {
			if(allLoaded)
			stopMusic();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		
   }
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Lets the next Update check purchases again, for example after buying in the store's own
		// dialog.
		PurchasesSynced=false;
		if(allLoaded)
		 menuScreen.onResume();
		
		hideBar();
		 // Tries to restore the Play Games account on every resume without UI; on failure
		 // signedInAccount keeps its old value.
		 signInSilently();
		 
	}
	  /**
	   * Uses the games sign-in options plus the app-folder Drive scope that snapshots need; only a
	   * successful task sets the account.
	   */
	  private void signInSilently() {
		  
		  GoogleSignInOptions signInOption =
	                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
	                        .requestScopes(Drive.SCOPE_APPFOLDER)
	                        .build();
	        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);

	        signInClient.silentSignIn().addOnCompleteListener(this,
	                  new OnCompleteListener<GoogleSignInAccount>() {
	                    @Override
	                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
	                        if (task.isSuccessful()) {
	                            signedInAccount = task.getResult();
	                        }
	                    }
	                });
	    }
	  /**
	   * Opens the interactive sign-in only when no account is known; the result comes back to
	   * onActivityResult with RC_SIGN_IN.
	   */
	  private void startSignInIntent() {
		  if(signedInAccount!=null)
		  return;
		  
		  GoogleSignInOptions signInOption =
	                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
	                        .requestScopes(Drive.SCOPE_APPFOLDER)
	                        .build();
	        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
	        Intent intent = signInClient.getSignInIntent();
	        startActivityForResult(intent, RC_SIGN_IN);
	    }
	  
	  
	@Override
	public void Exit() {
		finish();
	}

	@Override
	public Vector2 getCurrentTouchPos() {
        
		return currentToucheState.Position(0);

	}

	/**
	 * Reads noSound and noMusic from the private config file; a missing attribute keeps the
	 * current value, and a missing or broken file keeps both defaults after printing the
	 * exception.
	 */
	private void loadConfig() {
		try {
			FileInputStream configFile = openFileInput("configaliendefense");

			FileInputStream fstream = new FileInputStream(
					configFile.getFD());
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(fstream);
			Element elem = doc.getDocumentElement();
			String noSoundLoaded = elem.getAttribute("noSound");
			if (noSoundLoaded.length() > 0)
				noSound = Boolean.parseBoolean(noSoundLoaded);

			String noMusicLoaded = elem.getAttribute("noMusic");
			if (noMusicLoaded.length() > 0)
				noMusic = Boolean.parseBoolean(noMusicLoaded);

			fstream.close();
			configFile.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the two sound flags in the same format loadConfig reads, replacing the file; any
	 * error is rethrown as a RuntimeException.
	 */
	public void saveConfig() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Config");

			serializer.attribute("", "noSound", Boolean.toString(noSound));
			serializer.attribute("", "noMusic", Boolean.toString(noMusic));

			serializer.endTag("", "Config");
			serializer.endDocument();

			FileOutputStream fOut = openFileOutput("configaliendefense",
					Context.MODE_PRIVATE);
			fOut.write(writer.toString().getBytes());

			fOut.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public boolean isPressedBackOrB() {
		return isPressedBack() || isPadButtonPressed(GamePadState.BUTTON_B);
	}

	public void signIn() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	startSignInIntent();
            }
		});
	}


	/**
	 * Opens the leaderboard UI on the UI thread when signed in; RC_UNUSED marks a result that
	 * onActivityResult does not act on.
	 */
	public void showHigscore() {
	
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(signedInAccount!=null){
                	Games.getLeaderboardsClient(selfActivity,signedInAccount).
                	getLeaderboardIntent(getString(R.string.leaderboard)).addOnSuccessListener(new OnSuccessListener<Intent>() {

                		@Override
        				public void onSuccess(Intent intent) {
      					startActivityForResult(intent, RC_UNUSED);
        				}
   
					});
            	}
            
            }});
	}
 
	@Override
    public void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
      
    	// Sign-in results are handled here and return; any other request code falls through to the
    	// snapshot-picker handling.
    	if(requestCode== RC_SIGN_IN){
     
    		  GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
    		  if (result != null && result.isSuccess()) {
    		
    		      signedInAccount = result.getSignInAccount();
    		    } else { 
    		    	Toast.makeText(selfActivity, "cannot connect to google play games",Toast.LENGTH_SHORT).show();
    		    }
    		 
    		  return;
    	}
    	
    	if(signedInAccount!=null&&intent!=null){
    		  // A picked existing snapshot is loaded by its unique name; the "new" choice uploads
    		  // the current saveData under a fresh random name.
    		  if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")){
    			  SnapshotMetadata snapshotMetadata  = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
    			  loadFromSnapshop(snapshotMetadata.getUniqueName());
    			 
    		   } else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
    		     // Create a new snapshot named with a unique string
    		     String currentSaveName = "snapshotTemp-"+ new BigInteger(281, new Random()).toString(13);
    		     writeSnapshot(currentSaveName);
    		    }
    		
    	}

    }
	/**
	 * Submits a score to the single leaderboard; without an account it is dropped.
	 */
	public void sendHighscore(int score) {
		
		if(signedInAccount==null)
			return;
		
        Games.getLeaderboardsClient(selfActivity,signedInAccount).submitScore(getString(R.string.leaderboard), score);
}

	public void showFullScreenAd() {
		
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
		// Does nothing when the interstitial was never created (purchases or another store
		// variant) or has not finished loading.
		if (interstitial!=null&&interstitial.isLoaded()) {
			interstitial.show();
		}
            }
		});
		
	}
	private void closeFullScreenAd() {
		
		
	}
	/**
	 * Starts loading the next interstitial on the UI thread; the same non-personalized "npa" extra
	 * as for rewarded videos is added when consent is limited.
	 */
	public void loadFullScreenAd(){
		
		if(interstitial!=null){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		if(interstitial!=null){
        			AdRequest.Builder builder =new AdRequest.Builder();
        			if(consentStatus==ConsentStatus.NON_PERSONALIZED){
        				Bundle extras = new Bundle();
        		        extras.putString("npa", "1");
        		          builder.addNetworkExtrasBundle(AdMobAdapter.class, extras); 
        			}
        			AdRequest request = builder.build(); 	 
        	       interstitial.loadAd(request);
        		}
            }
		});
		}
	}
	
    /**
     * Submits the sum of all 70 level highscores, e.g. 100 + 250 + 0 + ... = 350 when only two
     * levels have scores.
     */
    public void sendAllScore(){
	
	    int allScore=0;
	    for (int i=0;i<levels;i++){
	    	allScore+=level[i].highscore;
	    }
	    
	    sendHighscore(allScore);
}
    
    @Override
    public void surfaceChanged() {
    	// The flag is set even when the game screen is updated at once; the one-time load in
    	// Update then recomputes the area again if it has not run yet.
    	changeTileSafeAreaAfterLoadingComplete=true;
    	if(gameDataLoaded&&gameLoopScreen!=null){
    		
    		gameLoopScreen.setTileSafeDepends();
    	}
    }

    @Override
    public void newSufaceCreated() {

    }
}
