/*
 * Main menu screen. LoadContent picks and loads a layout, looks up its named buttons and sets the
 * sound icons from the saved flags. update then runs each frame and turns a finished touch into an
 * action: switching game mode, cycling the sound setting, opening an external page, buying ad
 * removal, signing in or syncing with the cloud. A CRewardClass shares the screen and draws over
 * the menu. While its panel is open, its update returns true and the menu skips all its own input.
 * onResume can only run after LoadContent has created that reward object.
 */
package com.prilanor.macedefense;

import android.content.Intent;
import android.net.Uri;

import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CMenuScreen extends GameScreen{

	CLayoutObj		mainLayout;
	CLayoutObj		play, statistic, highscore, help, moregames, soundon, soundoff, soundfx, reward, facebook, removeads, privacy, connect, textgamestatesync, download, upload;
	CRewardClass	rewardClass;
	Texture2D		backGround=null;
	MainActivity	mainGame;	
	SpriteBatch		spriteBatch;	
			
	public CMenuScreen(MainActivity mainGame) {
		super();
		this.mainGame=mainGame;
		spriteBatch=GameActivity.spriteBatch;
	}
	
	@Override
	public void LoadContent(ContentManager ContentManager)
	{			
			//***************** menu options *********************
			
			mainLayout = new CLayoutObj(mainGame);			
			// One market value with no vertical offset gets its own layout. Any nonzero
			// layoutYOffset loads a separately drawn background plus a background-less layout
			// shifted down by that offset. Everything else uses the default layout.
			if(mainGame.market == MainActivity.EMARKET.EMARKET_BLACKBERRY && mainGame.layoutYOffset==0)
			{				
				mainLayout.load("mainMenuBlackberry.xml",0,0,0.0f,0.0f);
			}
			else if(mainGame.layoutYOffset!=0)
			{				
				backGround = ContentManager.LoadManagedTexture2D("gfx/quad/mainBack");
				mainLayout.load("mainMenuNoBG.xml",0,mainGame.layoutYOffset,0.0f,0.0f);
			}
			else
				mainLayout.load("mainMenu.xml",0,0,0.0f,0.0f); 
			
			// Only privacy and reward are null-checked before use; the other buttons are
			// dereferenced directly, so every layout file has to contain them.
			play=	mainLayout.getObjByName("play");
			statistic=	mainLayout.getObjByName("statistic");
			highscore=	mainLayout.getObjByName("highscore");
			help=	mainLayout.getObjByName("help");
			moregames=	mainLayout.getObjByName("moregames");
			soundon=	mainLayout.getObjByName("soundon");
			soundoff=	mainLayout.getObjByName("soundoff");
			soundfx=	mainLayout.getObjByName("soundfx");
			facebook=		mainLayout.getObjByName("facebook");
			removeads=		mainLayout.getObjByName("removeads");	
			privacy=	mainLayout.getObjByName("privacy");
			if(mainGame.buttonLicenseNeeded && privacy!=null)privacy.visible=true; //set lincense button sichtbar
			reward=	mainLayout.getObjByName("reward");			
			connect=mainLayout.getObjByName("connect");
			textgamestatesync=mainLayout.getObjByName("textgamestatesync");
			download=mainLayout.getObjByName("download");
			upload=mainLayout.getObjByName("upload");
					
			rewardClass = new CRewardClass(mainGame);
			rewardClass.loadContent(ContentManager);
								
			// This sets only the starting state, because update recomputes removeads visibility
			// every frame.
			if(mainGame.isAdRemoverPurchased || mainGame.allreadyCoinsPurchased)removeads.visible=false; //no sale				
			
			 // Exactly one of three icons shows the sound state: soundon for music and effects,
			 // soundfx for effects only, soundoff whenever noSound is true, whatever noMusic is.
			 if(mainGame.noSound==false && mainGame.noMusic==false)       //sound und musik an
	        {   
	        	soundfx.visible=false;
	        	soundon.visible=true;
	        	soundoff.visible=false;
	        }
	        else if(mainGame.noSound==false && mainGame.noMusic==true)   //sound nur fx
	        {   
	        	soundfx.visible=true;
	        	soundon.visible=false;
	        	soundoff.visible=false;
	        }        
	        else                                        
	        {   
	        	soundfx.visible=false;
	        	soundon.visible=false;
	        	soundoff.visible=true;
	        }
	     		   					  
			// Called last because the reward class's onResume sets alpha on panel objects it
			// loaded just above.
			onResume();		
	}	
	@Override
	public void draw(Color col) {		
		// The background is drawn first so the layout covers it, and the reward indicator and
		// panel are drawn last on top, all in one Begin/End batch.
		spriteBatch.Begin();
		if(backGround!=null)spriteBatch.Draw(backGround, Vector2.Zero, col);						
		mainLayout.drawAll(col);		
		rewardClass.draw(col);		
		spriteBatch.End();	
	}

	@Override
	public void update(float deltaTime) {		
		
		// While the reward panel is open, the whole menu update is skipped for this frame, back
		// key included.
		if(rewardClass.update(deltaTime,null)) return; //update reward class
		
		// The cloud and leaderboard buttons follow sign-in state every frame, and connect shows
		// only while signed out.
		if(mainGame.signedInAccount==null)
		{
			highscore.visible=false;
			download.visible=false;
			textgamestatesync.visible=false;
			upload.visible=false;
			connect.visible=true;
		}
		else
		{
			highscore.visible=true;
			textgamestatesync.visible=true;
			download.visible=true;
			upload.visible=true;
			connect.visible=false;
		}
			
		// Back requests the end screen, but the rest of this frame's update still runs.
		if(mainGame.isPressedBack())
		{
				mainGame.switchGameMode(MainActivity.EGMODE.GMODE_ENDSCREEN);
		}
		
		// Hidden when no billing service exists or when ad removal or coins were already bought.
		if(mainGame.mBillingService==null)removeads.visible=false; //store not available
		else removeads.visible=true;
		if(removeads.visible && (mainGame.isAdRemoverPurchased || mainGame.allreadyCoinsPurchased))removeads.visible=false;
				
		mainLayout.update(deltaTime);			
				

		// Fires once per tap, on the frame it is released. Because of the else-if chain, only the
		// first button in this order whose area holds the point is handled.
		if(mainGame.currentToucheState.AnyTouch()==false && mainGame.previousToucheState.AnyTouch() == true) //bei touch ende ist wichtig
		{																											//weil multitouch des android bei ruecknahme des zweiten
																													//touch die position des ersten speichert				
					Vector2 pos=mainGame.previousToucheState.Position(0); //cooridates from touch
					if(play.pointInObj(pos.X, pos.Y))		mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LEVELCHOOSER);
					else if(statistic.pointInObj(pos.X, pos.Y))	mainGame.switchGameMode(MainActivity.EGMODE.GMODE_STATISTICS);
					else if(help.pointInObj(pos.X, pos.Y))	mainGame.switchGameMode(MainActivity.EGMODE.GMODE_HOWTOPLAY);
					else if(moregames.pointInObj(pos.X, pos.Y))
					{	
					    // Opens the page through an ACTION_VIEW intent. Any exception, such as no
					    // app able to handle the intent, is ignored and the menu stays.
					    try {
					    	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(mainGame.MoreGamesLink));														
							mainGame.startActivity(i);							
						} catch (Exception e) {}
					}
					else if(soundon.pointInObj(pos.X, pos.Y))	
					{							
						// Each tap moves the cycle one step: music and effects, then effects only,
						// then silent, then back to music and effects. Music is stopped or started
						// and the visible icon is swapped. The hit test always uses soundon's
						// area, whichever icon shows, and saveConfig stores the new flags.
						if(mainGame.noSound==false && mainGame.noMusic==false)       //sound und musik an
				        {  
							mainGame.noMusic=true;
							mainGame.stopMusic();
				        	soundfx.visible=true;
				        	soundon.visible=false;
				        	soundoff.visible=false;
				        }
				        else if(mainGame.noSound==false && mainGame.noMusic==true)   //sound nur fx
				        {   
				        	mainGame.noMusic=true;
							mainGame.noSound=true;
				        	soundfx.visible=false;
				        	soundon.visible=false;
				        	soundoff.visible=true;
				        }        
				        else                                        
				        {   
				        	mainGame.noMusic=false;
							mainGame.noSound=false;
							mainGame.playMusic();
				        	soundfx.visible=false;
				        	soundon.visible=true;
				        	soundoff.visible=false;
				        }
						mainGame.saveConfig();
					}
					else if(facebook.pointInObj(pos.X, pos.Y))
					{	
					    try {
					    	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/SampleStudio"));														
							mainGame.startActivity(i);	
						} catch (Exception e) {}
					}
					else if(removeads.visible && removeads.pointInObj(pos.X, pos.Y))
					{	
						mainGame.buyItem(mainGame.removeAdSKU);						
					}
					else if(privacy!=null && privacy.visible && privacy.pointInObj(pos.X, pos.Y))
					{	
						mainGame.showLicenseScreen();
					}					
					else if(reward!=null && reward.visible &&reward.pointInObj(pos.X, pos.Y))
					{						 
						rewardClass.showPanel();												
					}
					else if(connect.pointInObj(pos.X, pos.Y) && mainGame.signedInAccount==null)mainGame.signIn();
					else if((highscore.pointInObj(pos.X, pos.Y)) && highscore.visible==true)
					{
						if(mainGame.signedInAccount==null)mainGame.signIn();
						else mainGame.showHigscore();
					}
					else if(download.pointInObj(pos.X, pos.Y) && mainGame.signedInAccount!=null)
					{
						// Each cloud button sets its notify flag first and reacts only while
						// signed in.
						mainGame.notifyCloudLoad=true;
						mainGame.loadGameDataFromCloud();
					}
					else if(upload.pointInObj(pos.X, pos.Y) && mainGame.signedInAccount!=null)
					{
						mainGame.notifyCloudSave=true;
						mainGame.saveGameDataToCloud();
					}
			}						
	}
	/**
	 * Refreshes the reward indicator from the stored count. LoadContent calls it once, after
	 * rewardClass exists.
	 */
	public void onResume()
	{		
		rewardClass.onResume();
	}	
}
