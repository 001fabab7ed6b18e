/*
 * Runs the game's top-level activity. It owns every screen object and a game-mode state machine,
 * sends each frame's Update and Draw to the screen for the current mode, and fades the previous
 * mode's screen out over it. LoadContent sets up the splash screen, LoadCnt and loadLevels build
 * the remaining screens and levels, and once allLoaded is set the next Update reads statistics and
 * the saved game state and picks the starting mode. Progress is kept as an XML document with one
 * element per level; it is written on pause and can be pushed to or pulled from three cloud
 * app-state slots. The activity also binds the in-app billing service to credit coin purchases,
 * connects the games client for achievements and the leaderboard, and shows ads unless a purchase
 * has been made.
 */
package com.prilanor.macedefense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteFont;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;
import com.prilanor.macedefence.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * The activity is its own GameListener and its own Play services callback target. Both the games
 * client and the app-state client are built with this object as their connection and failure
 * listener, so onConnected, onConnectionFailed and onDisconnected below handle events from either
 * client.
 */
public class MaceDefenseActivity extends GameActivity implements GameListener,GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, OnSignOutCompleteListener{
    /**
     * Number of level slots; every loop over level[] uses this bound, and saveGameState writes
     * exactly this many Level elements.
     */
    public final int levels=55;	 

    /**
     * Store variant that onCreate switches on to set links and flags; billing is bound only for
     * EMARKET_ANDROID.
     */
    enum EMARKET{
	   EMARKET_AMAZON,
	   EMARKET_TSTORE,
	   EMARKET_ANDROID,
	   EMARKET_APIT,
	   EMARKET_JAPAN
    };
    EMARKET market= EMARKET.EMARKET_ANDROID;


    int initNewsId=0;
    final String publisherID = "YOUR_AD_UNIT_ID";
 	/**
 	 * Opened by the rate button in createBuyDialog; onCreate replaces it with a store link built
 	 * from the package name for every market variant except EMARKET_JAPAN.
 	 */
 	public String AlienDefenseLink = "market://details?id=com.example.aliendefense";	 
	public String MoreGamesLink = "http://www.gamestudio.example/gameslist.php";   			
	public String MACEMarketLink= "market://details?id=com.example.macefree";   	
	/**
	 * File name handed to gameLoopScreen to save and restore an unfinished wave.
	 */
	final String saveGameWav = "svdGame.bin";
	/**
	 * When set, GMODE_START draws the forall texture full screen in Draw.
	 */
	public boolean korea=false;
	public boolean japan=false;

	/**
	 * Local file that saveGameState writes and that loadGameState reads when it is given no cloud
	 * bytes.
	 */
	final String saveStateFile="AlienDefenseGameState";
	boolean bAllreadyRated=false;
	
    /**
     * The ordinals of these constants are written to the save file, and loadGameState maps them
     * back by number, so reordering them changes what a saved game resumes into; for example
     * GMODE_GAME is stored as 1 and case 1 maps it back to GMODE_GAME.
     */
    public enum EGMODE
    {
    	GMODE_START,
    	GMODE_GAME,
    	GMODE_LEVELCHOOSER,
    	GMODE_STATISTICS,
    	GMODE_SHOP,
    	GMODE_MENU,    
    	GMODE_GAMEOVER,
        GMODE_HOWTOPLAY,
        GMODE_SPLASHSCREEN,
        GMODE_LOADINGSCREEN,
        GMODE_ENDSCREEN,
    	GMODE_END
    };
    
	Vector2				scalePos;						
	/**
	 * lastGameMode keeps the outgoing mode so that Draw can fade it out and
	 * onPreviouseScreenDisappeared can free its screen.
	 */
	EGMODE				GameMode=EGMODE.GMODE_SPLASHSCREEN;						
	EGMODE				lastGameMode=EGMODE.GMODE_SPLASHSCREEN;

    Texture2D			background;	
    public boolean isTrial;    

    public SpriteFont		 Font;	 	
     public Rectangle fullScreenRect;
    Color		defaultSceneColor;				
    /**
     * All four channels are kept equal. switchGameMode sets them to 255 and Update lowers them
     * toward 0; while A is above zero, Draw paints the previous mode's screen with this tint.
     */
    Color		defaultSceneColorFadeOut;		
    
    Texture2D			forall;	 	
    
    public Vector2				TILESIZE;						
    public Vector2				MAXTILES;									
    public Vector2				screenSize;
    /**
     * Set to 0 on every real mode change and advanced by frame time in Update until it passes 10.
     */
    float				globalScreenTimer;				
    
    /**
     * Chooses the interstitial path or the in-layout rectangle ad in showFullScreenAd; onCreate
     * sets it to false.
     */
    boolean            	showInterstitial=false;
	
    /**
     * Built in loadLevels; loadGameState replaces every entry with a fresh CLevel before it
     * applies saved values.
     */
    public CLevel[]   			level;  
    public int				currentLevel;  		    

    
    //Screens
    CLoadingScreen				loadingScreen;						
    CSplashScreen				splashScreen;						
    CLevelChooserScreen			levelChooserScreen;					
    CGameLoopScreen				gameLoopScreen;						
    CEndScreen					endScreen;
    CStatistics		  	statistics;
    CHelpScreen				    helpScreen;	
    CShopScreen		   	shopScreen;						

    CMenuScreen			menuScreen;	
    
    /**
     * coinsInt is the coin count shown on screen. updateCouins steps it toward
     * shopScreen.gamerScore every coinsTimer seconds and plays coinsAddSnd while it counts.
     */
    float				coinsTimer=0;					
    CTimedSound				coinsAddSnd;					
    int					coinsInt=0;   
    
    AlertDialog.Builder BuyDialog;
	AlertDialog.Builder noGoogleGamesSupportDialog;

    String				buyDialogBuy;					
    String				buyDialogNo;
    String				buyDialogRate;					
    
    /**
     * Null until the billing service binding completes and again after a disconnect; Update and
     * checkPurchases test it before use.
     */
    IInAppBillingService mBillingService=null;
	ServiceConnection mServiceConn=null;
    /**
     * Product ids that checkPurchases compares against the owned-item list.
     */
    String	removeAdSKU="id_removead";
	String coins400_SKU="id_400coins";
	String coins800_SKU="id_800coins";
	String coins2400_SKU="id_2400coins";

	/**
	 * Stays true unless onCreate selects EMARKET_ANDROID, and while it is true the billing service
	 * is never bound.
	 */
	boolean				noBilling=true;
	/**
	 * Set once any coin pack is consumed. Together with isAdRemoverPurchased it suppresses every
	 * ad path, and it is persisted in the game state.
	 */
	boolean				allreadyCoinsPurchased=false;				
   
	/**
	 * allLoaded is set at the end of loadLevels. gameDataLoaded is set after the first Update that
	 * sees allLoaded has loaded saved data. gameDataLoaded also gates purchase syncing and saving
	 * in onPause.
	 */
	boolean				gameDataLoaded=false;						
	boolean				allLoaded=false;
    int 				posx=0;	   	
    float loadCounter=0;  
    
    /**
     * Cleared in onResume so that Update starts exactly one purchase check after each resume.
     */
    boolean             PurchasesSynced=false;

    Runnable LoadGameData;
    Vector2 adTimerPos=new Vector2(10,420);

    Vector2 fullScreenAdButtonPos;
 	Texture2D			fullScreenAdButtonTeture;
 	/**
 	 * True while the rectangle ad is on screen. During that time Update stops updating screens and
 	 * waits for a touch release or back press to close the ad.
 	 */
 	boolean showFullScreenadButton;
 	public AdView adMView;
 	
     /**
      * Cloud app-state slot keys; the load and save listeners switch on these values.
      */
     final int shopScreenSave=0;
 	final int gameStateSave=1;
 	final int statisticsSave=2;
 	/**
 	 * When set before a cloud load or save, a spinner is shown and later replaced by a toast; each
 	 * flag is cleared when the statistics slot (key 2) reports.
 	 */
 	boolean notifyCloudLoad=false;
 	boolean notifyCloudSave=false;
 	 
 	Vector2				result=new Vector2();									
 	
	   /**
	    * Holds the last game-state document; saveGameDataToCloud uploads its text, so
	    * saveGameState must have run first.
	    */
	   xmlDocWriter writer=null;
	   
	   public ProgressDialog progressBar;
	   
		GamesClient mGamesClient=null;
		AppStateClient mAppStateClient=null;
		final static int RC_RESOLVE=9001;
	    final static int RC_UNUSED=5001;
	    /**
	     * userSignIn marks a sign-in the user asked for, so that onConnectionFailed shows
	     * resolution UI only in that case. signedIn follows the connection callbacks and gates
	     * every games-client call.
	     */
	    boolean userSignIn=false;
		boolean signedIn=false;
		
		InterstitialAd interstitial=null;
		AdView rectView=null;

    
    /**
     * Serializes mode, purchase flags and per-level progress to saveStateFile. A finished level in
     * GMODE_GAME is stored as GMODE_LEVELCHOOSER, so a restart does not resume a completed level.
     * Level elements are written in array order because loadGameState matches them to levels by
     * position.
     */
    public void saveGameState()
    {
    	writer=MiscHelper.startDoc(saveStateFile, "GameState");
    	if(GameMode==EGMODE.GMODE_GAME)
    	{
    		if(gameLoopScreen.levelDone)
    		{
    	    	MiscHelper.writeAttribute(writer,"GameMode",Integer.toString(EGMODE.GMODE_LEVELCHOOSER.ordinal()));
    		}
    		else
    		{
    	    	MiscHelper.writeAttribute(writer,"GameMode",Integer.toString(GameMode.ordinal()));
    		}
    	}
    	else
    	{
        	MiscHelper.writeAttribute(writer,"GameMode",Integer.toString(GameMode.ordinal()));
    	}
    	MiscHelper.writeAttribute(writer,"currentlevel",Integer.toString(currentLevel));
        MiscHelper.writeAttribute(writer,"allreadyCoinsPurchased",Boolean.toString(allreadyCoinsPurchased));
        MiscHelper.writeAttribute(writer,"isAdRemoverPurchased",Boolean.toString(isAdRemoverPurchased));
        MiscHelper.writeAttribute(writer,"bAllreadyRated",Boolean.toString(bAllreadyRated));
        //levelstatus
        for(int i=0;i<levels;i++)
        {
        	MiscHelper.startElement(writer, "Level");    	
        	MiscHelper.writeAttribute(writer,"locked",Boolean.toString(level[i].locked));
            MiscHelper.writeAttribute(writer,"maxWave",Integer.toString(level[i].maxWave));
            MiscHelper.writeAttribute(writer,"highscore",Integer.toString(level[i].highscore));
        	MiscHelper.endElement(writer, "Level");
        }
        
        MiscHelper.endDoc(writer, saveStateFile, "GameState"); 
    	
    	
    }
    
    /**
     * Restores progress from cloud bytes when data is non-null, otherwise from the local file,
     * then switches to GMODE_GAME if that was the saved mode and to GMODE_MENU in every other
     * case. With no readable document, levels keep their fresh defaults and the menu opens.
     */
    public void loadGameState(byte[] data)
    {
    	currentLevel=0;
    	//init
    	int i=0;
        // Every level is recreated with zero waves and highscore before anything is read, so a
        // save with fewer Level elements leaves the remaining levels at defaults; only the first
        // level is explicitly opened.
        for(i=0;i<levels;i++)
        {
        	level[i]=new CLevel(this,i);
        	level[i].maxWave=0;
        	level[i].highscore=0;
        	level[0].locked=true;
        }
        //open First level
        level[0].locked=false;
    	
        
    	xmlDoc doc=null;
    	if(data!=null)
    	{
    		// Cloud bytes are decoded with the platform default charset, the same one
    		// String.getBytes used when they were uploaded.
    		StringReader rd=new StringReader(new String(data));
        	doc=MiscHelper.openDoc(rd);

    	}
    	else
    		doc=MiscHelper.openDoc(saveStateFile);
    	
      	// Only whether gm ends as GMODE_GAME matters below. Values with no case (9 to 11) keep
      	// GMODE_START and therefore also lead to the menu.
      	EGMODE gm;
      	gm=EGMODE.GMODE_START;

    	if(doc!=null)
        {
   		 //Parse XML
    		Element element = MiscHelper.loadDoc(doc);
   	     NamedNodeMap TempNodeMap;

   	     switch( MiscHelper.parseIntegerOfElementAttribute(element,"GameMode"))
   	     {
       	  case 0:
       		       	 gm=EGMODE.GMODE_MENU;
       		       	 break;
       	  case 1:
       		       	 gm=EGMODE.GMODE_GAME;
       		       	 break;
       	  case 2:
       		       	 gm=EGMODE.GMODE_LEVELCHOOSER;
       		       	 break;
       	  case 3:
       		       	 gm=EGMODE.GMODE_STATISTICS;
       		       	 break;
       	  case 4:
       		       	 gm=EGMODE.GMODE_SHOP;
       		       	 break;
       	  case 5:
       		       	 gm=EGMODE.GMODE_MENU;
       		       	 break;
       	  case 6:
       		       	 gm=EGMODE.GMODE_GAMEOVER;
       		       	 break;
       	  case 7:
       		       	 gm=EGMODE.GMODE_HOWTOPLAY;
       		       	 break;
       	  case 8:
       		       	 gm=EGMODE.GMODE_MENU;
       		       	 break; 
   	     }
    	     
   	     currentLevel=MiscHelper.parseIntegerOfElementAttribute( element, "currentlevel");
   	     allreadyCoinsPurchased=MiscHelper.parseBooleanOfElementAttribute(element, "allreadyCoinsPurchased");
   	     isAdRemoverPurchased=MiscHelper.parseBooleanOfElementAttribute(element, "isAdRemoverPurchased");
   	     bAllreadyRated=MiscHelper.parseBooleanOfElementAttribute(element, "bAllreadyRated");
   	       
   	     //Levelstatus
   	     EGMODE egmode= EGMODE.GMODE_GAME;
   	     NodeList levelNodes =element.getElementsByTagName("Level");
   	     // Bounded by both the element count and levels, so extra elements are ignored. A saved
   	     // unlocked flag can open a level, but a saved locked flag never re-locks one.
   	     for(i = 0;i < levelNodes.getLength() && i<levels; i++ )
   		{
   			// Kind auf aktueller Ebene
   			Node TempNode = levelNodes.item(i);
   			TempNodeMap=TempNode.getAttributes();
   			boolean lock=MiscHelper.parseBooleanOfNamedNodeMapItem(TempNodeMap, "locked");
   			if(!lock)
   				level[i].locked=false;
   			   // Despite the indentation, maxWave and highscore are assigned for every element,
   			   // not only for unlocked levels.
   			   level[i].maxWave=MiscHelper.parseIntegerOfNamedNodeMapItem(TempNodeMap, "maxWave");
   			   level[i].highscore=MiscHelper.parseIntegerOfNamedNodeMapItem(TempNodeMap, "highscore");
   			
   		}
        
        //open new levels from maxWave stats
   	     for(i=0;i<levels;i++)
   	     {
   	     	if(level[i].maxWave>=level[i].maxWaves)
   	     		if(i<levels-1)
   	     			level[i+1].locked=false;
   	     }

   	     // Achievements are re-sent after every load, so unlocks earned offline reach the service
   	     // once the player signs in.
   	     setUnlockAchievements();
   	 
   	     // When GMODE_GAME is chosen, Update afterwards resets the game loop and restores the wave
   	     // from saveGameWav, paused.
   	     if(gm==EGMODE.GMODE_GAME)
   	     {
   	 		switchGameMode(EGMODE.GMODE_GAME);    	
   	     }
   	     else
   	     {
   	 		switchGameMode(EGMODE.GMODE_MENU);
   	     }
        }
    	else
    	{
    		switchGameMode(EGMODE.GMODE_MENU);
    	}
    }
    
    /**
     * While signed in, each unlocked level at index 1 to 34 unlocks the achievement resource
     * numbered one higher; for example, an unlocked level[9] sends achievement_10. Unlocks are
     * sent again on every call, and levels past index 34 have no achievement here.
     */
    public void setUnlockAchievements()
    {
    	 if(signedIn)
       {
      	 if(!level[1].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_2));
      	 }
      	 if(!level[2].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_3));
      	 }
      	 if(!level[3].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_4));
      	 }
      	 if(!level[4].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_5));
      	 }
      	 if(!level[5].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_6));
      	 }
      	 if(!level[6].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_7));
      	 }
      	 if(!level[7].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_8));
      	 }
      	 if(!level[8].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_9));
      	 }
      	 if(!level[9].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_10));
      	 }
      	 if(!level[10].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_11));
      	 }
      	 if(!level[11].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_12));
      	 }
      	 if(!level[12].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_13));
      	 }
      	 if(!level[13].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_14));
      	 }
      	 if(!level[14].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_15));
      	 }
      	 if(!level[15].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_16));
      	 }
      	 if(!level[16].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_17));
      	 }
      	 if(!level[17].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_18));
      	 }
      	 if(!level[18].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_19));
      	 }
      	 if(!level[19].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_20));
      	 }
      	 if(!level[20].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_21));
      	 }
      	 if(!level[21].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_22));
      	 }
      	 if(!level[22].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_23));
      	 }
      	 if(!level[23].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_24));
      	 }
      	 if(!level[24].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_25));
      	 }
      	 if(!level[25].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_26));
      	 }
      	 if(!level[26].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_27));
      	 }
      	 if(!level[27].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_28));
      	 }
      	 if(!level[28].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_29));
      	 }
      	 if(!level[29].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_30));
      	 }
      	 if(!level[30].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_31));
      	 }
      	 if(!level[31].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_32));
      	 }
      	 if(!level[32].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_33));
      	 }
      	 if(!level[33].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_34));
      	 }
      	 if(!level[34].locked)
      	 {
      		 mGamesClient.unlockAchievement(getString(R.string.achievement_35));
      	 }
       }
    	
    }
    /**
     * Moves the state machine to a new mode. The fade and the screen timer restart only when the
     * mode actually changes, so re-entering the same mode does not flash. Leaving GMODE_GAME swaps
     * to the menu music; entering a mode prepares its screen, and lastGameMode keeps the outgoing
     * mode for the fade-out.
     */
    public void switchGameMode(EGMODE newGameMode)
    {
    		 if(newGameMode!=GameMode)
    	     {
    			 globalScreenTimer=0;
    			 defaultSceneColorFadeOut.A=defaultSceneColorFadeOut.B=defaultSceneColorFadeOut.G=defaultSceneColorFadeOut.R=255;  
    	     }
    		 //Free Content    		
    		 switch(GameMode)
    		 {
    	     	case GMODE_GAME:
    	     {
    	     		 	if(!noMusic)
    	     		 	{
    	     		 		stopMusic();
    	     		 		loadMusic("menu.mp3");
    	     		 		playMusic();
    	     		 	}
   	     }
    	     		 	break;
    	     	default:
    	     		 break;
    	     }

    		 //Init Content    		
    		 switch(newGameMode)
    		 {
     	     	case GMODE_GAME:
     	     		if(!noMusic)
     	     		{
		        		stopMusic();
		        		loadMusic("0.mp3");
		        		playMusic();
     	     		}
     	     		// The interstitial is requested on entering a level so that it can be loaded
     	     		// by the time showFullScreenAd tries to show it; ad objects are touched only
     	     		// on the UI thread.
     	     		if(showInterstitial)
     	     		{
     	     			if(!allreadyCoinsPurchased && !isAdRemoverPurchased)
     	     			{
     	     	     		runOnUiThread(new Runnable() 
     	     	     		{
			    				    public void run() 
			    				    {
			    				    	// request a new interstitial
			    				    	AdRequest adRequest=new AdRequest.Builder().build();
			    				    	interstitial.loadAd(adRequest);
			    				    } 
     	     	    		});
     	     			}
     	     		}
     	     		 break;
     	     	case GMODE_LEVELCHOOSER:
     	     		// The level chooser is always reached through GMODE_LOADINGSCREEN. The target
     	     		// is stored in loadingScreen and the method returns early, so GameMode is set
     	     		// by the nested call; only the later call, made from the loading screen, falls
     	     		// through to break.
     	     		if(GameMode!=EGMODE.GMODE_LOADINGSCREEN)
     	     		{
	     	     		// Leaving a level for the chooser shows a full-screen ad unless either
	     	     		// purchase flag is set.
	     	     		if(GameMode==EGMODE.GMODE_GAME)
	     	     		{
	     	     			if(!isAdRemoverPurchased && !allreadyCoinsPurchased)
	     	     			{
	     	     				showFullScreenAd();
	     	     			}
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
     	     	default:
     	     		break;
    			 }
    		lastGameMode=GameMode;
    		GameMode=newGameMode;
    		resetUpdateTimer();
    	   
    	    }
    /**
     * Each time coinsTimer runs out (every 0.04 s), coinsInt steps by 100 while more than 100
     * below the score, by 10 while more than 10 below, otherwise by 1. For example, 0 toward 235
     * goes 100, 200, 210, 220, 230, 231…235, which is ten ticks or about 0.4 s. If the score has
     * dropped below the display, as after spending, the else branch snaps to it at once.
     */
    public void updateCouins(float time)
    {
		if(coinsInt<shopScreen.gamerScore)
		{
			coinsAddSnd.play();
			coinsAddSnd.update(time);
			coinsTimer-=time;
			if(coinsTimer<=0)
			{
				if(coinsInt<shopScreen.gamerScore-100)
					coinsInt+=100;
				else
				if(coinsInt<shopScreen.gamerScore-10)
					coinsInt+=10;
				else
					coinsInt+=1;
				
				levelChooserScreen.coins.text=Integer.toString(coinsInt);
				shopScreen.coins.text=Integer.toString(coinsInt);
				
				coinsTimer=0.04f;
			}

		}
		else
		{
			coinsInt=shopScreen.gamerScore;
			levelChooserScreen.coins.text=Integer.toString(coinsInt);
			shopScreen.coins.text=Integer.toString(coinsInt);				
		}
    }
    /**
     * Sets up resolution, store links, texture scale, billing, Play services clients and ads, then
     * sends a one-time network request on the first connected start.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
    	//native resolution
        setScaleToWidth(true);
        setNativeResolution(2048,1536);
        minTime=0.05f;
        
        setGameListener(this);
        setContentView(R.layout.main);
        
		super.onCreate(savedInstanceState); 
        if(Build.VERSION.SDK_INT>=9)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        showInterstitial=false;
        
		defaultSceneColorFadeOut=new Color(0,0,0,0);

		switch(market)
		{
			case EMARKET_ANDROID:
				AlienDefenseLink="market://details?id="+getPackageName();
				MoreGamesLink="market://search?q=pub:ExampleStudio";
				noBilling=false;

				break;
			case EMARKET_AMAZON:
										MoreGamesLink="amzn://apps/android?p="+getPackageName()+"&showAll=1";
										AlienDefenseLink="market://details?id="+getPackageName();

				break;
			case EMARKET_APIT:		
										AlienDefenseLink="appcenter://package/"+getPackageName();
				break;
			case EMARKET_JAPAN:
										japan=true;
				break;
			case EMARKET_TSTORE:
										AlienDefenseLink="market://details?id="+getPackageName();
										korea=true;
				break;
		}	   

		GameMode=EGMODE.GMODE_SPLASHSCREEN;
		lastGameMode=EGMODE.GMODE_SPLASHSCREEN;

		// scalefactor is snapped down to 8, 4 or 2 and raised to at least 1, but values from 1 up
		// to 2 are kept as they are. For example, 3.2 becomes 2 (textureScaleFactor 0.5), 0.7
		// becomes 1 (1.0), and 1.5 stays 1.5 (about 0.667).
		float sc=scalefactor;
        if(sc>=8)
        	sc=8;
        else
        if(sc>=4)
        	sc=4;
        else
        if(sc>=2)
        	sc=2;
        else
        	if(sc<1)
        	{
	        	sc=1;
        	}
        
        textureScaleFactor=1.0f/sc;
		initWakeLock();
		initVibrator();
		
		//in-app billing
		if(!noBilling)
		{
			// mBillingService is set only once the binding connects, so billing calls made before
			// then find it null.
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mBillingService = null;
				}
		
				@Override
				public void onServiceConnected(ComponentName name, 
						IBinder service) {
					mBillingService = IInAppBillingService.Stub.asInterface(service);
				}
			};
		
			// The explicit package limits the bind to the Play Store's billing service;
			// bindService requires an explicit intent on newer Android versions.
			Intent billingIntent=new Intent("com.android.vending.billing.InAppBillingService.BIND");
			billingIntent.setPackage("com.android.vending");
			bindService(billingIntent,
						mServiceConn, Context.BIND_AUTO_CREATE);
		}

		GooglePlayServicesClient.ConnectionCallbacks cl=new GooglePlayServicesClient.ConnectionCallbacks() {

			@Override
			public void onDisconnected() {
			}

			@Override
			public void onConnected(Bundle connectionHint) {
			}
		};
		
		GooglePlayServicesClient.OnConnectionFailedListener connFailedLis=new GooglePlayServicesClient.OnConnectionFailedListener() {
		
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
			}
		};
		
		// Both clients are built only when Play services is available; otherwise they stay null
		// and each games call checks for null first.
		int res=GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(res==ConnectionResult.SUCCESS)
		{
			//init google game services	
			//Google Games		
			mGamesClient=new GamesClient.Builder(this, this, this).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL).create();
			
			//google state saving
			mAppStateClient=new AppStateClient.Builder(this,this,this).create(); 
		}
		
		if(mGamesClient!=null)
			signedIn=mGamesClient.isConnected();
		
		noGoogleGamesSupportDialog=new AlertDialog.Builder(this);
		noGoogleGamesSupportDialog.setTitle("sorry");
		noGoogleGamesSupportDialog.setMessage("your device does'nt support google games");
		noGoogleGamesSupportDialog.setPositiveButton("damn", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});

		// interstitial ad
		if(showInterstitial)
		{
	    	if(!isAdRemoverPurchased && !allreadyCoinsPurchased)
	    	{
	    		interstitial = new InterstitialAd((Activity)GameActivity.listener);
	    		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	    	}
		}

    	// Runs only with Wi-Fi or mobile data connected, and every failure is swallowed so startup
    	// continues.
    	try
    	{
	    	ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	boolean wifiConnected=false;
	    	if(wifi==null)
	    		wifiConnected=false;
	    	else
	    		wifiConnected=wifi.isConnected(); 
	    	boolean mobileConnected=false;
	    		
	    	if(mobile==null)
	    		mobileConnected=false;
	    	else
	    		mobileConnected=mobile.isConnected();
	    	
		    if (wifiConnected || mobileConnected)
		    {
		    	// Stays 0 when the marker file is missing, and read returns -1 for an empty file,
		    	// so both cases count as a first start.
		    	int oneStart=0;
			    try
			    {
			    	FileInputStream fis=openFileInput("firstStart");
			    	oneStart=fis.read();
			    	fis.close();
			    }
			    catch(Exception ex)
			    {
			    	
			    }
			    // The marker byte 1 is written before the request is sent, so the request is
			    // attempted at most once per install even if it fails.
			    if(oneStart!=1)
			    {
				    try {
						FileOutputStream fos=openFileOutput("firstStart",Context.MODE_PRIVATE);
						fos.write(1);
						fos.close();					
						    // The request runs on its own thread because Android forbids network
						    // calls on the main thread; its response is ignored.
						    Thread thread = new Thread(new Runnable() {
							    	public void run() {
							    	      try {
							    	    	  String packed=getClass().getPackage().getName();
											    String httpRequest="http://www.gamestudio.example/client/news.php?platform=android&game="+packed+"&language="+language+"&clientNewsId=0";
													HttpClient httpClient = new DefaultHttpClient();
											     	       HttpGet httpGet = new HttpGet(httpRequest);
											     	       httpClient.execute(httpGet);
											    	      } catch (Exception e) {
											    	      }
											    	    
											    	  }
							    });

							    	thread.start();
				    	    
					} catch (Exception e) {
					}
			    }
		    }
    	}
    	catch(Exception ex)
    	{
    	}
    }
    
    /**
     * Asks billing API version 3 for a purchase intent for the given product id and launches the
     * store UI with request code 1001 when RESPONSE_CODE is 0. onActivityResult acts only on
     * RC_RESOLVE, so the purchase is credited when checkPurchases next runs. If the service is not
     * yet bound, the call throws, the exception is swallowed and nothing is shown.
     */
    public void buyItem(String type)
    {
		Bundle buyIntentBundle;
		try {
			buyIntentBundle = mBillingService.getBuyIntent(3, getPackageName(), type, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == 0)
			{
				   PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					 startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), 
					                Integer.valueOf(0), Integer.valueOf(0));
			}
			
		} catch (Exception e) {
		}			

 	  
    }

    /**
     * Sets an L of cells through (startX,startY): first row startY from the smaller to the larger
     * of startX and endX, then column startX from the smaller to the larger of startY and endY,
     * both inclusive. For example, (2,5) to (4,1) fills [2..4][5] and [2][1..5]. Indices are
     * [x][y].
     */
    public void fillArray(int[][] array, int value, int startX, int startY, int endX, int endY)
    {
    	//horizontal
    	if(startX<endX)
	    	for(int x=startX;x<=endX;x++)
	    	{
	    		array[x][startY]=value;
	    	}
    	else
	    	for(int x=endX;x<=startX;x++)
	    	{
	    		array[x][startY]=value;
	    	}
    	//vertikal
    	if(startY<endY)
	    	for(int y=startY;y<=endY;y++)
	    	{
	    		array[startX][y]=value;
	    	}
    	else
	    	for(int y=endY;y<=startY;y++)
	    	{
	    		array[startX][y]=value;
	    	}
    }
/**
 * Called by Update on the frame the fade alpha reaches zero. It releases the outgoing screen's
 * resources unless the player returned to that same mode; the splash screen is always put to
 * sleep.
 */
public void onPreviouseScreenDisappeared()
{
	switch(lastGameMode)
    {
    	case GMODE_LEVELCHOOSER:
    		if(GameMode!=EGMODE.GMODE_LEVELCHOOSER)
    	    	levelChooserScreen.freeInfos();		
    		break;
    	case GMODE_SHOP:
    		if(GameMode!=EGMODE.GMODE_SHOP)
    			shopScreen.freeInfos();
   		break;
    	case GMODE_HOWTOPLAY:
    		if(GameMode!=EGMODE.GMODE_HOWTOPLAY)
    			helpScreen.goSleep();
   		break;
    	case GMODE_SPLASHSCREEN:
    		splashScreen.goSleep();
   		break;
    	default:
    		break;
    }

}
    /**
     * Per-frame logic: starts the purchase check, advances the fade, performs the one-time load of
     * saved data, updates the current screen, and closes the rectangle ad on input.
     */
    public void Update(float time)
    {
    	// Billing calls are blocking remote calls, so checkPurchases runs on its own thread, once
    	// per resume, after both the service and saved data are ready; checking after the load
    	// means credited coins are not overwritten by loaded values.
    	if(this.mBillingService!=null && (!PurchasesSynced) && gameDataLoaded)
        {
    		PurchasesSynced=true;
     		  Thread tr=new Thread(new Runnable() {
     			  public void run() {
     				  checkPurchases();
     			  }
     		  });
     		  tr.start();
        }
	   
	   	// The fade drops 500 alpha units per second. At the 0.05 s minimum frame time that is 25
	   	// units a frame, so a full fade from 255 lasts about 11 frames or 0.51 s.
	   	double fadetime=time/0.002;
    	if(globalScreenTimer<10)
    		globalScreenTimer+=time;
	   	 double alphaout=defaultSceneColorFadeOut.A;
    	 if(alphaout>0)
    		{
	    		 alphaout-=fadetime;
	    		 if(alphaout<=0)
	    		 {
	    			 onPreviouseScreenDisappeared();
	    		 }
	    		 if(alphaout>=255)
	    		 {
	    			 defaultSceneColorFadeOut.A=defaultSceneColorFadeOut.B=defaultSceneColorFadeOut.G=defaultSceneColorFadeOut.R=255;
	    		 }
	    		 else
	    			 if(alphaout<=0)
			    	 {
	    				 defaultSceneColorFadeOut.A=defaultSceneColorFadeOut.B=defaultSceneColorFadeOut.G=defaultSceneColorFadeOut.R=0;
			    	 }
	    		 else
	    			 defaultSceneColorFadeOut.A=defaultSceneColorFadeOut.B=defaultSceneColorFadeOut.G=defaultSceneColorFadeOut.R=(int)alphaout;
    		}

    	 // Runs once, on the first frame after loadLevels has built the levels and screens,
    	 // because loadGameState needs level[] and switchGameMode needs those screens.
    	 if(allLoaded && !gameDataLoaded)
    	 {
    			//loadData
    			statistics.loadStatistics(null);
    			
    	        loadGameState(null);
				if(GameMode==EGMODE.GMODE_GAME)
				{
					gameLoopScreen.reset();
					gameLoopScreen.loadGameWave(saveGameWav);
					gameLoopScreen.pause=true;
				}
				else
				{
					initBuyDialog();
				}
  			  gameDataLoaded=true; 
    	 }

    	 //update screens only while no full screen ad is shown
  		if(!showFullScreenadButton)    
    	 switch(GameMode)
    	 {
    	 	case GMODE_GAME:
 	    	   	gameLoopScreen.update(time);  	   
    	 	break; 
    	 	case GMODE_LEVELCHOOSER:
	 	    	levelChooserScreen.update(time);
	 	    	if(coinsInt!=shopScreen.gamerScore)
	 	    	{
	 	    		updateCouins(time);
	 	    	}	 	    	
    	 	break; 
    	 	case GMODE_STATISTICS:
    	 		statistics.update(time);
    	 	break; 
    	 	case GMODE_SHOP:
    	 		 shopScreen.update(time);
	 	    	if(coinsInt!=shopScreen.gamerScore)
	 	    	{
	 	    		updateCouins(time);
	 	    	}
    	 	break; 
    	 	case GMODE_MENU:
    	 		menuScreen.update(time);
    	 	break; 
    	 	case GMODE_HOWTOPLAY:
    	 		helpScreen.update(time);
    	 	break; 
    	 	case GMODE_SPLASHSCREEN:
    	 		splashScreen.update(time);
    	 	break; 
    	 	case GMODE_LOADINGSCREEN:
    	 		loadingScreen.update(time);
    	 	break; 
    	 	case GMODE_ENDSCREEN:
    	 		endScreen.update(time);
    	 	break; 
    	 	default:
    	 	break;
    	 }    	 
    	  
    		  // The ad closes when a touch ends (a touch on the previous frame and none now) or
    		  // when back is released.
    		  if(showFullScreenadButton &&  ((!currentToucheState.AnyTouch()) && previouseToucheState.AnyTouch() ||isPressedBack()))
        	   {
        		  closeFullScreenAd();
        		  showFullScreenadButton=false;
        	   }
    }
    /**
     * Does nothing until createBuyDialog has built the dialog.
     */
    public  void showBuyDialog()
    {
    	if(BuyDialog!=null)
    		BuyDialog.show();
    }
    /**
     * Builds the rating dialog in German when the locale's ISO3 language is deu and in English
     * otherwise. Both buttons write byte 1 to the private file buyDialog, so either answer is
     * recorded; a failed write is ignored, and the rate button still opens AlienDefenseLink.
     */
    public  void createBuyDialog()
    {
    	
		if(locale.getISO3Language().equals("deu"))
		{
			buyDialogMessage="Wenn Du "+getString(R.string.app_name)+" magst, bitte unterst\u00fctze uns, mit einer Bewertung";		
			buyDialogRate="zur Bewertung";
			buyDialogNo ="Nein Danke";
		}
		else
		{
			buyDialogMessage="If you like  "+getString(R.string.app_name)+", please rate it";		
			buyDialogRate="Rate";
			buyDialogNo ="No Thanks";
		}
		
		BuyDialog = new AlertDialog.Builder(this);
		BuyDialog.setMessage(buyDialogMessage);
		
		BuyDialog.setPositiveButton(buyDialogRate, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				

				try {
						FileOutputStream fos=openFileOutput("buyDialog",Context.MODE_PRIVATE);
						fos.write(1);
						fos.close();
				} catch (Exception e) {
				}
				Intent viewIntent = 
						new Intent("android.intent.action.VIEW", 
										Uri.parse(AlienDefenseLink));
				startActivity(viewIntent);	
			}
		});
		BuyDialog.setNegativeButton(buyDialogNo, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					FileOutputStream fos=openFileOutput("buyDialog",Context.MODE_PRIVATE);
					fos.write(1);
					fos.close();
					} catch (Exception e) {
					}
					
			}
		});	    	
    }

    
    /**
     * Draws the current mode's screen untinted, then the previous mode's screen tinted by the
     * fading colour while its alpha is above zero, and finally the ad backdrop and exit button
     * over everything while the rectangle ad is up.
     */
    public void Draw()
    {
	   switch(GameMode)
	   {
	   case GMODE_START: 
			 //Draw legal sign
				if(korea)
				{
						spriteBatch.Draw(forall,Vector2.Zero,Color.White);
	  	   	}
	   		   break; 
	   case GMODE_GAME:
		   		gameLoopScreen.draw(Color.White);
		   		break;
	   case GMODE_LEVELCHOOSER:
   				levelChooserScreen.draw(Color.White);
   				break;
	   case GMODE_STATISTICS:
				statistics.draw(Color.White);
   				break;
	   case GMODE_SHOP:
		   		shopScreen.draw(Color.White);
				break;
	   case GMODE_MENU:		   
		   		menuScreen.draw(Color.White);
		   		break;
	   case GMODE_HOWTOPLAY:
		   		helpScreen.draw(Color.White);
		   		break;
	   case GMODE_SPLASHSCREEN:
		   		splashScreen.draw(Color.White);
		   		break;
	   case GMODE_LOADINGSCREEN:
			   loadingScreen.draw(Color.White);
			   break; 

	   case GMODE_ENDSCREEN:
			   endScreen.draw(Color.White);
			   break; 

	   default:
			   break;
	   }    	
	   
	   if(defaultSceneColorFadeOut.A>0)
	   {
		   switch(lastGameMode)
		   {
		   case GMODE_START: 
				 //Draw legal sign
				 if(korea)
				 {
						spriteBatch.Draw(forall,Vector2.Zero,defaultSceneColorFadeOut);
		  	   	}
		   			break; 
		   case GMODE_GAME:
			   	gameLoopScreen.draw(defaultSceneColorFadeOut);
			   break;
		   case GMODE_LEVELCHOOSER:
	   			levelChooserScreen.draw(defaultSceneColorFadeOut);
	   			break;
		   case GMODE_STATISTICS:
					statistics.draw(defaultSceneColorFadeOut);
	   			break;
		   case GMODE_SHOP:
			   shopScreen.draw(defaultSceneColorFadeOut);
		   break;
		   case GMODE_MENU:
			   menuScreen.draw(defaultSceneColorFadeOut);
		   break;
		   case GMODE_HOWTOPLAY:
			   helpScreen.draw(defaultSceneColorFadeOut);
		   break;
		   case GMODE_SPLASHSCREEN:
			   splashScreen.draw(defaultSceneColorFadeOut);
		   break;
		   case GMODE_LOADINGSCREEN:
  				loadingScreen.draw(defaultSceneColorFadeOut);
  				break; 
  				
  		   case GMODE_ENDSCREEN:
  			   	endScreen.draw(defaultSceneColorFadeOut);
 			   break; 

  		   default:
  			   break;
		   }    	
	   
	   }
		 if(showFullScreenadButton)
		 {
				spriteBatch.Begin();
				spriteBatch.Draw(standardBackTexture,Vector2.Zero, Color.White);
				spriteBatch.Draw(fullScreenAdButtonTeture,fullScreenAdButtonPos,Color.White);
				spriteBatch.End();
		 }

    
    }
    /**
     * Drawn full screen behind the ad exit button while the rectangle ad is shown.
     */
    public Texture2D                   standardBackTexture;
    /**
     * Builds the menu, game loop, shop and help screens. noSound is reset before loadConfig so the
     * saved setting can override it, and coinsInt starts at the shop's score so no count-up plays
     * at startup.
     */
    public  void LoadCnt(ContentManager Content) 
    { 
 	   defaultSceneColor=new Color(255,255,255,255);
	   
	   noSound=false;
	   isTrial=true;
	    standardBackTexture=Content.LoadTexture2D("gfx/standardBack");

	   
	    loadConfig();
		statistics=new CStatistics("aliendefencestats",this);


	   //menuscreen			
		menuScreen=new CMenuScreen(this);
		menuScreen.LoadContent(Content);

		//gameLoopscreen			
		gameLoopScreen=new CGameLoopScreen(this);
		gameLoopScreen.LoadContent(Content);
		
   	   //Shop			
		shopScreen=new CShopScreen(this);
		shopScreen.LoadContent(Content);
		
		//helpscreen			
		helpScreen=new CHelpScreen(this);
		helpScreen.LoadContent(Content);

	   coinsInt=shopScreen.gamerScore;
	   coinsAddSnd=new CTimedSound(new CSound(this,"snd/coinsAdd"));
	   coinsAddSnd.minTime=0.894f;
    }
    
    /**
     * Creates all level objects with only the first level opened, then the level chooser.
     * allLoaded is set last because Update uses it as the signal to load saved progress into these
     * objects.
     */
    public  void loadLevels(ContentManager Content)
    {
        //levels
        level=new CLevel[levels];	      
        int i=0;
        for(i=0;i<levels;i++)
        {
        	level[i]=new CLevel(this,i);
        }
        level[0].locked=false;
        currentLevel=0;
        levelChooserScreen=new CLevelChooserScreen(this);
        levelChooserScreen.LoadContent(Content);
        

        allLoaded=true;

    }
    
    /**
     * Prepares the splash screen and screen metrics in native 2048x1536 coordinates;
     * fullScreenRect is half of that, 1024x768. GameMode is already GMODE_SPLASHSCREEN and the
     * fade colour starts transparent, so this switch neither fades nor resets the timer.
     */
    public  void LoadContent(ContentManager Content)
    {
    	fullScreenAdButtonPos=new Vector2(1700,300);
    	fullScreenAdButtonTeture=Content.LoadTexture2D("gfx/AdExit");
    	//Scale Postion to enable option screen
    	scalePos=new Vector2(1.28f,1.6f);
	   TILESIZE=new Vector2(128,128);
	   MAXTILES=new Vector2(16,12);									

	   screenSize=new Vector2(2048,1536);
	   
	   fullScreenRect=new Rectangle(0,0,(int)screenSize.X/2,(int)screenSize.Y/2);
    	
       Font=SpriteFont.loadSpriteFont(this,Content,"Font");

		//Splashscreen			
		splashScreen=new CSplashScreen(this);
		splashScreen.LoadContent(Content);

		switchGameMode(EGMODE.GMODE_SPLASHSCREEN);

   }      


   public boolean isPressedBackOrB()
   {
   	return isPressedBack();
   }

       String buyDialogMessage; 
       /**
        * True only on the frame the back key is released: it was down on the previous frame and is
        * up now.
        */
       public boolean isPressedBack()
       {
        	return previouseBack && !currentBack;
       }

/**
 * Releases the billing binding made in onCreate, if one was made.
 */
public void onDestroy() {
    super.onDestroy();
    if (mServiceConn != null) 
    {
        unbindService(mServiceConn);
    }
}
    /**
     * Writes the shop, game-state and statistics saves locally first so that their writers hold
     * fresh XML, then, if the app-state client is connected, uploads them to slots 0, 1 and 2.
     * Only the statistics slot's result drives the toast and closes the spinner.
     */
    public void saveGameDataToCloud()
    {
  	  shopScreen.save();
  	  saveGameState();
  	  statistics.saveStatistics();
	    
	    //update state
	  if(mAppStateClient!=null)    	 
	  	if(mAppStateClient.isConnected())
		{
			if(notifyCloudSave)
			{
  			       // The spinner is built on the UI thread; the listener later hides it and clears
  			       // donotPauseOnWindowFocusChanged, which keeps the dialog's focus change from
  			       // pausing the game.
  			       runOnUiThread(new Runnable() { 
  					    public void run() { 
							progressBar=new ProgressDialog((GameActivity)listener);
							progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressBar.setCancelable(false);
							progressBar.setMessage("Upload ...");
									donotPauseOnWindowFocusChanged=true;
							progressBar.show();		
		        		
  					    }
					});
			}
		    
	    	   final OnStateLoadedListener onstateListener=new OnStateLoadedListener()
	    	   {
	    		   @Override
	    		   public void onStateLoaded(final int statusCode,
	    		           int stateKey,
	    		           byte[] localData)
	    		   {
	    			   if(stateKey==statisticsSave && notifyCloudSave)
	    			   {
	    				   runOnUiThread(new Runnable() { 
	    					    public void run() { 
									Toast.makeText((GameActivity)listener,statusCode==AppStateClient.STATUS_OK?"GameState saved to G+":"Error, please try again later",Toast.LENGTH_LONG).show();
									progressBar.hide();
									donotPauseOnWindowFocusChanged=false;

	    					    }
	     					});
	    				   notifyCloudSave=false;
	    			   }
	    		   }	    		   
			    @Override
				 public void onStateConflict(final int stateKey,
			                                   final String resolvedVersion,
			                                   final byte[] localData,
			                                   final byte[] serverData){	 			    	
			    	// A save conflict is resolved with the bytes this device just sent, so local
			    	// progress wins. A further conflict during that resolution only reports an
			    	// error.
			    	final OnStateLoadedListener onstateListener2=new OnStateLoadedListener()
		    		   {
		    		   		@Override
		    		   		public void onStateLoaded(final int statusCode,
		    		           int stateKey,
		    		           byte[] localData)
		    		   		{
		    			   if(stateKey==statisticsSave && notifyCloudSave)
		    			   {
		    				   runOnUiThread(new Runnable() { 
		    					    public void run() { 
										Toast.makeText((GameActivity)listener,statusCode==AppStateClient.STATUS_OK?"GameState saved to G+":"Error, please try again later",Toast.LENGTH_LONG).show();
										progressBar.hide();
										donotPauseOnWindowFocusChanged=false;
		    					    }
		     					});
		    				   notifyCloudSave=false;
		    			   }
		    		   		}	    		   
		    		   		@Override
		                    public void onStateConflict(int stateKey,
		                                                      String resolvedVersion,
		                                                      byte[] localData,
		                                                      byte[] serverData){
		    			   if(notifyCloudSave)
		    			   {
		    				   runOnUiThread(new Runnable() { 
		    					    public void run() { 
										Toast.makeText((GameActivity)listener,"Error, please try again later",Toast.LENGTH_LONG).show();
										progressBar.hide();
										donotPauseOnWindowFocusChanged=false;
		    					    }
		     					});
		    				   notifyCloudSave=false;
		    			   }
		    		   }
			    		   
					};	    		   
			      mAppStateClient.resolveState(onstateListener2, stateKey, resolvedVersion, localData);
		    }	    		   
			};

			
    	    
	  		// Each slot receives the whole XML text of the matching document, encoded with the
	  		// platform default charset.
	  		mAppStateClient.updateStateImmediate(onstateListener, shopScreenSave, shopScreen.writer.writer.toString().getBytes());
	  		mAppStateClient.updateStateImmediate(onstateListener, gameStateSave, writer.writer.toString().getBytes());
	  		mAppStateClient.updateStateImmediate(onstateListener, statisticsSave, statistics.writer.writer.toString().getBytes());
		}

    }
    
    /**
     * Saves only after data has been loaded, so a pause before the first load cannot overwrite
     * saves with defaults. During an unfinished level it records the best wave, stores the current
     * wave and pauses the game loop, so the game resumes paused.
     */
    @Override
    protected void onPause() {

		super.onPause();
		if(gameDataLoaded)
		{
	    	//Saving GameState
	    	if(GameMode==EGMODE.GMODE_GAME && !gameLoopScreen.levelDone )
	    	{
	    		if(gameLoopScreen.wave>level[currentLevel].maxWave)
	    			level[currentLevel].maxWave=gameLoopScreen.wave;
	    		//Save current Wave
	    		gameLoopScreen.saveGameWave(saveGameWav);
	    		gameLoopScreen.pause=true;
	    	}
	    	shopScreen.save();
	  		saveGameState();
	  	    statistics.saveStatistics();
		}

	}

	/**
	 * Connects the app-state client if needed, blocking the calling thread in 100 ms sleeps until
	 * the attempt ends, then requests all three slots. A load conflict is resolved with the server
	 * data, so the cloud wins here, the opposite of saving. The game-state slot goes through
	 * loadGameState, which rebuilds the levels and switches mode.
	 */
	public void loadGameDataFromCloud()
	{
	    //update state
	  if(mAppStateClient!=null)    	 
	  {
		if(!mAppStateClient.isConnected())
		{
			mAppStateClient.connect();
			while(mAppStateClient.isConnecting())
			{
	    	     try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	  		//Display ProgressDialog
			if(notifyCloudLoad)
			{
			    runOnUiThread(new Runnable() 
			    {
				    public void run() 
				    {
						progressBar=new ProgressDialog((GameActivity)listener);
						progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressBar.setCancelable(false);
						progressBar.setMessage("Download ...");
						donotPauseOnWindowFocusChanged=true;
						progressBar.show();		
    		
				    }
				});
			}
		    
	    	   final OnStateLoadedListener onstateLoadedListener=new OnStateLoadedListener()
	    	   {
	    		   @Override
	    		   public void onStateLoaded(int statusCode,
	    		           int stateKey,
	    		           byte[] localData)
	    		   {
	    			    switch(stateKey)
	    			    {
	    			    case shopScreenSave:
	    			    	shopScreen.load(localData);
	    			    	break;
	    			    case gameStateSave:
	    			    	loadGameState(localData);
	    			    	break;
	    			    case statisticsSave:
	    			    	statistics.loadStatistics(localData);
	    			   		if(notifyCloudLoad)
	    			   		{
	    			   			runOnUiThread(new Runnable() 
	    			   			{ 
  			    					    public void run() 
  			    					    {
  										Toast.makeText((GameActivity)listener,"GameState loaded from G+", Toast.LENGTH_LONG).show();
  										progressBar.hide();
  									donotPauseOnWindowFocusChanged=false;
  			    					    }
  			    					 });
	    			   			notifyCloudLoad=false;
	    			   		}
	    			    	break;
	    			    }
	    			    
	    		   }	    		   
			    @Override
				 public void onStateConflict(final int stateKey,
			                                  final String resolvedVersion,
			                                  final byte[] localData,
			                                  final byte[] serverData)
			    {	 			    	
			    	final OnStateLoadedListener onstateLoadedListener2=	new OnStateLoadedListener()
		    		   {
			    		   		@Override
			    		   		public void onStateLoaded(int statusCode,
			    		           int stateKey,
			    		           byte[] localData)
			    		   		{
			    			    switch(stateKey)
			    			    {
			    			    case shopScreenSave:
			    			    	shopScreen.load(localData);
			    			    	break;
			    			    case gameStateSave:
			    			    	loadGameState(localData);
			    			    	break;
			    			    case statisticsSave:
			    			    	statistics.loadStatistics(localData);
			    			   		if(notifyCloudLoad)
			    			   		{
			    			   			runOnUiThread(new Runnable() { 
		    			    					    public void run() { 
												Toast.makeText((GameActivity)listener,"GameState loaded from G+", Toast.LENGTH_LONG).show();
												progressBar.hide();
											donotPauseOnWindowFocusChanged=false;
		    			    					    }
		    			    					 });
	    			   			notifyCloudLoad=false;
	    			   		}
	    			    	break;
	    			    }
			    		   }	    		   
			    		   		@Override
			                    public void onStateConflict(int stateKey,
			                                                      String resolvedVersion,
			                                                      byte[] localData,
			                                                      byte[] serverData)
			    		   		{
	    			   if(notifyCloudLoad)
	    			   {
	    				   runOnUiThread(new Runnable() { 
	    					    public void run() { 
									Toast.makeText((GameActivity)listener,"Error, please try again later",Toast.LENGTH_LONG).show();
									if(progressBar.isShowing())
										progressBar.hide();
	    									donotPauseOnWindowFocusChanged=false;
	    					    }
	     					});
	    				   notifyCloudLoad=false;
	    			   }
			    		   }
				};	    		   
			      mAppStateClient.resolveState(onstateLoadedListener2, stateKey, resolvedVersion, serverData);
			    }	    		   
			};

	    	    
	  		mAppStateClient.loadState(onstateLoadedListener, shopScreenSave);
	  		mAppStateClient.loadState(onstateLoadedListener, gameStateSave);
	  		mAppStateClient.loadState(onstateLoadedListener, statisticsSave);
		}
  	    
	}

    /**
     * Reads the owned in-app items, whose data and product-id lists are matched by index. The ad
     * remover is never consumed and stays owned, so it adds 400 coins only while
     * isAdRemoverPurchased is still false. Each coin pack is consumed and credited only when
     * consumePurchase returns 0, so one purchase pays once; for example, an owned 800 pack adds
     * 800 and sets allreadyCoinsPurchased. Any exception stops the rest of the list.
     */
    void checkPurchases()
    {
    	IInAppBillingService mBillingService=this.mBillingService;
    	
    	try 
    	{
    		if(mBillingService!=null)
    		{
				Bundle ownedItems= this.mBillingService.getPurchases(3, getPackageName(), "inapp", null);
				
				int response = ownedItems.getInt("RESPONSE_CODE");
				   if (response == 0) 
				   {
				     ArrayList<String> purchaseDataList =
				        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				     
				     ArrayList<String>  ownedSkus =
				        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				     
				     for (int i = 0; i < purchaseDataList.size(); ++i) {
				        String purchaseData = purchaseDataList.get(i);
				        String sku = ownedSkus.get(i);
				        JSONObject jo = new JSONObject(purchaseData);
				        if(sku.compareTo(removeAdSKU)==0)
				        {
					        if(!isAdRemoverPurchased)
					        {
					        	shopScreen.gamerScore+=400;
					        	isAdRemoverPurchased=true;
					        }
				        }
				        else
				        if(sku.compareTo(coins400_SKU)==0)
				        {
				        	//consume
				        	String token= jo.getString("purchaseToken");
					        response =this.mBillingService.consumePurchase(3, getPackageName(), token);
					        if(response==0)
					        {
					        	allreadyCoinsPurchased=true;
					        	shopScreen.gamerScore+=400;
					        }
				        }
				        else
					        if(sku.compareTo(coins800_SKU)==0)
					        {
					        	  //consume
					        	String token= jo.getString("purchaseToken");
						        response =this.mBillingService.consumePurchase(3, getPackageName(), token);
						        if(response==0)
						        {
						        	allreadyCoinsPurchased=true;
						        	shopScreen.gamerScore+=800;
						        }
					        }
					        else
						        if(sku.compareTo(coins2400_SKU)==0)
						        {
						        	  //consume
						        	String token= jo.getString("purchaseToken");
							        response =this.mBillingService.consumePurchase(3, getPackageName(), token);
							        if(response==0)
							        {
							        	allreadyCoinsPurchased=true;
							        	shopScreen.gamerScore+=2400;
							        }
						        }
					        
				     }
				   }
    		
    		}
    	} 
    	catch(Exception ex)
    	{
    		ex.fillInStackTrace();
    	}
    }
    
    /**
     * After loading, music follows window focus; on API 11 and up the system bar is hidden
     * whenever focus returns.
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	if(hasFocus)
    	{
			if (Build.VERSION.SDK_INT >= 11)
				hideBar();

			if(allLoaded)
				playMusic();
    	}
    	else
    	{
    		if(allLoaded)
    			stopMusic();
    	}
}
    /**
     * The games client connects on start and disconnects on stop; the app-state client is
     * connected from onConnected.
     */
    public void onStart() {
        super.onStart();
        
        // Connect the mGamesClient when the activity starts
        if (mGamesClient != null) {
            mGamesClient.connect();
        }
    }
    public void onStop() {
        super.onStop();
        if (mGamesClient != null) {
            mGamesClient.disconnect();
        }
    }
	/**
	 * Lets Update check purchases again, which picks up purchases completed while the store UI
	 * covered the game.
	 */
	protected void onResume() {
		super.onResume();
		PurchasesSynced=false;
	}
    public void Exit()
    {
    	finish();
    }
    
    public Vector2 getCurrentTouchPos()
    {
    	return currentToucheState.Position(0);
    }
    
    /**
     * Reads noSound and noMusic from the private config file, with entity expansion disabled.
     * Missing attributes keep their current values, and a missing or unreadable file only prints a
     * stack trace.
     */
    private void loadConfig(){
		try{
			FileInputStream fis = openFileInput("configaliendefense");
			FileInputStream in = new FileInputStream(fis.getFD());
			
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db=dbf.newDocumentBuilder();
			Document dom=db.parse(in);
			Element root=dom.getDocumentElement();
			String value=root.getAttribute("noSound");
			if(value.length()>0){
				noSound=Boolean.parseBoolean(value);
			}
			value=root.getAttribute("noMusic");
			if(value.length()>0){
				noMusic=Boolean.parseBoolean(value);
			}
			root.getAttribute("autosync");
			in.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Writes the same two attributes that loadConfig reads; unlike loading, a failure here is
	 * rethrown as a RuntimeException.
	 */
	public void saveConfig(){
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try{
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "Config");
		
		serializer.attribute("", "noSound", Boolean.toString(noSound));
		serializer.attribute("", "noMusic", Boolean.toString(noMusic));
		
		serializer.endTag("", "Config");
		serializer.endDocument();

			FileOutputStream fos=openFileOutput("configaliendefense",Context.MODE_PRIVATE);
			fos.write(writer.toString().getBytes());
			fos.close();
		} catch (Exception e) {
		throw new RuntimeException(e);
		} 
	}


	/**
	 * Returns the finger movement between the last two frames divided by 4; for example, (100,200)
	 * to (140,180) gives (10,-5). The same result vector is reused on every call, so callers must
	 * copy it to keep it.
	 */
	public Vector2 getDragDelta() {
		int div=4;

		Vector2.Sub(currentToucheState.Position(0),previouseToucheState.Position(0), result);
		result.X/=div;
		result.Y/=div;
		return result;
	}


/**
 * Marks the attempt as user-initiated so that a failure can show the resolution UI, and reconnects
 * if the client is already connected.
 */
public void signIn()
{
	runOnUiThread(new Runnable() { 
	    public void run() { 
			if (mGamesClient != null) 
			{
		        userSignIn=true;
		        if(mGamesClient.isConnected())
		        	mGamesClient.reconnect();
		        else
		        	mGamesClient.connect();
	        
		    }
	  }});
}


public void showHigscore()
{
       runOnUiThread(new Runnable() {
		        public void run() { 
		        	if(mGamesClient!=null && signedIn)
		        		startActivityForResult(mGamesClient.getLeaderboardIntent(getString(R.string.leaderboard)), RC_UNUSED);
		        }
		       });

}


@Override
public void onSignOutComplete() {
	   signedIn = false;
	   
}


/**
 * After a successful resolution, connects the games client, or the app-state client if the games
 * client is already connected.
 */
public void onActivityResult(int request, int response, Intent data) 
{
       super.onActivityResult(request, response, data);
       if (request == RC_RESOLVE && response == RESULT_OK) 
       {
           if (mGamesClient != null) 
           {
               if (!mGamesClient.isConnected()) 
               {
       		        mGamesClient.connect();
               }
               else
               if(mAppStateClient!=null && !mAppStateClient.isConnected())
               {
            	   mAppStateClient.connect();
               }

           }
       }
}

/**
 * Shared by both clients. The resolution UI is started only for a user-initiated attempt, and
 * userSignIn is then cleared, so the automatic connect in onStart fails silently.
 */
@Override
public void onConnectionFailed(ConnectionResult result) 
{
	signedIn = false;
	if(userSignIn)
	{
		if(result.hasResolution())
		{
		    try {
		    	result.startResolutionForResult(this,RC_RESOLVE);
		    	} catch(IntentSender.SendIntentException e) 
		    	{
		    		e.printStackTrace();
		    	}
		}
		userSignIn=false;
	}
}


/**
 * Fires for either client. Setting userSignIn here lets a failing app-state connection show its
 * resolution UI.
 */
@Override
public void onConnected(Bundle connectionHint) 
{
    signedIn = true;
    {
	    if(mAppStateClient!=null)    	 
	    {
	    	userSignIn=true;

            if(!mAppStateClient.isConnected())
            {
         	   mAppStateClient.connect();            	
            }
    	}    
    }
    
}

@Override
public void onDisconnected() 
{
	signedIn=false;
}

public void sendHighscore(int score)
{
    if(mGamesClient!=null && signedIn)
		mGamesClient.submitScore(getString(R.string.leaderboard), score); 

}

/**
 * Removes the rectangle ad from the root layout and destroys it, but only while it is still
 * attached; the caller clears showFullScreenadButton.
 */
private void closeFullScreenAd()
{
	runOnUiThread(new Runnable() {
       		public void run() {
    
       			if (rectView!=null)
	        	 {
		        	 ViewParent parent = rectView.getParent();
		        	 if (parent != null) 
		        	 {
		        		 rl.removeView(rectView);
		        		rectView.destroy();
		        		 
		        	 }
	        	 }	       		

       		}
	       });


}

/**
 * On the interstitial path, shows the ad only if it has already loaded; otherwise nothing appears.
 * On the other path it adds a centred medium-rectangle ad to the root layout.
 * showFullScreenadButton is set, and a running level paused, only once the ad loads, so a failed
 * load leaves the game running with no overlay. Leaving the app through the ad closes it.
 */
public void showFullScreenAd()
{
	if(showInterstitial)
	{
	     runOnUiThread(new Runnable(){
	    	     public void run(){
	    	      if (interstitial != null && interstitial.isLoaded()) {
	    	         interstitial.show();	      

	    	      } 
	    	     }
	    	    });
	}
	else    	   
	   {
	    runOnUiThread(new Runnable() {
	        public void run() {
	        	
	           rectView=new AdView((Activity)GameActivity.listener);	 
	       		rectView.setAdUnitId("YOUR_AD_UNIT_ID");
	       		    	        rectView.setAdSize(AdSize.MEDIUM_RECTANGLE);

	    	        RelativeLayout.LayoutParams lay=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    		lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    		lay.addRule(RelativeLayout.CENTER_VERTICAL);
	    	        AdRequest adRequest=new AdRequest.Builder().build();
	    	         rl.addView(rectView, lay);
	    			rectView.setAdListener(new AdListener() {
	    				@Override
	    				public void onAdLoaded() {
	    					((MaceDefenseActivity)GameActivity.listener).showFullScreenadButton=true;
	    					if(((MaceDefenseActivity)GameActivity.listener).GameMode==MaceDefenseActivity.EGMODE.GMODE_GAME )
    	    			    	((MaceDefenseActivity)GameActivity.listener).gameLoopScreen.pause=true;
      	    				rl.requestLayout();
	    				}

	    				@Override
	    				public void onAdFailedToLoad(int errorCode) {
	    					switch(errorCode)
	    					{
	    					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	    						break;
	    					case AdRequest.ERROR_CODE_INVALID_REQUEST:
	    						break;
	    					case AdRequest.ERROR_CODE_NETWORK_ERROR:
	    						break;
	    					case AdRequest.ERROR_CODE_NO_FILL:
	    						break;
	    					}
	    				}

	    				@Override
	    				public void onAdOpened() {
   						 }

	    				@Override
	    				public void onAdClosed() {

	    				}

	    				@Override
	    				public void onAdLeftApplication() {
		    						    				    runOnUiThread(new Runnable() { 
				     		                public void run() {
	    		    					((MaceDefenseActivity)GameActivity.listener).closeFullScreenAd();
	    		    					((MaceDefenseActivity)GameActivity.listener).showFullScreenadButton=false;
				    		    					} 
								});
	    				}
	    			});
	    			rectView.loadAd(adRequest);
	    	}
	    	});
	}

}
/**
 * Submits the sum of every level's highscore as one leaderboard score; for example, highscores of
 * 1200 and 800 with all other levels at 0 submit 2000.
 */
public void sendAllScore()
{
	int score=0;
    for(int i=0;i<levels;i++)
    {
    	score+=level[i].highscore;
    }
    sendHighscore(score);
}
}
