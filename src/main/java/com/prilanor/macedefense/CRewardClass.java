/*
 * Tracks daily rewards. A count of rewards already seen is kept in a small file, and onResume
 * compares it with CDailyReward.rewardCount to find a pending reward. A pending reward shows a
 * pulsing star on the menu's reward button. showPanel opens a panel of five reward slots and
 * starts a fade on the newest one, during which update pays coins once and saves the shop. update
 * must run every frame before the owner handles its own input, because it returns true to block
 * that input while the panel is open. draw needs an open sprite batch, and CMenuScreen calls it
 * between Begin and End.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CDailyReward;
import com.prilanor.engine.CFile;
import com.prilanor.engine.CFileSystem;
import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GamePadState;
import com.prilanor.engine.InputState;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CRewardClass {	
	
	CLayoutObj			rewardPanel;	
	CButtonContainer	rewardPanelButtons;
	CButton				rewardPanelContinue;
	CLayoutObj			rewardPanelReward1,rewardPanelReward2,rewardPanelReward3,rewardPanelReward4,rewardPanelReward5;
	
	Texture2D			rewardIndicator1, rewardIndicator2;
	Vector2				rewardIndicatorOrigin1, rewardIndicatorOrigin2;
	
	public boolean	bRewardIndicatorActive=false; //status indacator rewards active
	public boolean	bRewardPanelActive=false; 	  //status panel reward active	
	/**
	 * Counts up to 2 seconds and restarts, driving the second star's fade and growth.
	 */
	public float	fRewardIndicatorActive=0.0f;  //wenn indikator aktiv die zeit in sekunde
	public int   	lastRewardCount=0;			  //merk hier den letzten reward count
	
	MainActivity	mainGame;	
	Color			tmpColor=new Color(); //only for draw!!
	Vector2			tmpVector=new Vector2(); //only for draw!
	Vector2			tmpVector2=new Vector2(); //only for draw!
	/**
	 * indicateLayout is the slot being animated. indicateAlpha counts down from 1.5, and the part
	 * above 1 is a delay before anything is drawn.
	 */
	CLayoutObj		indicateLayout=null;float indicateAlpha=0.0f;
	
	public CRewardClass(MainActivity mainGame)
	{
		this.mainGame=mainGame;
	}
	
	public void loadContent(ContentManager ContentManager) {
		rewardPanel=new CLayoutObj(mainGame);
		rewardPanel.load("rewards.xml", 0,0,0.0f,0.0f);
				
		rewardPanelButtons=new CButtonContainer(mainGame);		
		rewardPanelContinue=		rewardPanelButtons.addButtonFromLayout(rewardPanel, "continue");
		
		rewardPanelReward1=		rewardPanel.getObjByName("reward1");
		rewardPanelReward2=		rewardPanel.getObjByName("reward2");
		rewardPanelReward3=		rewardPanel.getObjByName("reward3");
		rewardPanelReward4=		rewardPanel.getObjByName("reward4");
		rewardPanelReward5=		rewardPanel.getObjByName("reward5");
		
		rewardIndicator1=ContentManager.LoadManagedTexture2D("gfx/rewardStar1");
		rewardIndicatorOrigin1 = new Vector2(rewardIndicator1.halfWidth,rewardIndicator1.halfHeight);
		rewardIndicator2=ContentManager.LoadManagedTexture2D("gfx/rewardStar2");
		rewardIndicatorOrigin2 = new Vector2(rewardIndicator2.halfWidth,rewardIndicator2.halfHeight);
	}
	

	//returns if reward panel is active
	
	InputState padInput = new InputState();
	/**
	 * Advances the indicator and the reward animation every frame, even while the panel is closed.
	 */
	public boolean update(float deltaTime, Object obj) {
		//***************** reward menu *****************************		
							
		updateRewardButon(deltaTime);
		
		if(bRewardPanelActive) //updated reward page
					{							
						// the pad's A or a remote's centre key confirms the active button
						padInput.gamepadButton = mainGame.isPadButtonPressed(GamePadState.BUTTON_A) || mainGame.isPadButtonPressed(GamePadState.BUTTON_DPAD_CENTER);
						// The panel closes on continue or back. true is still returned this frame,
						// so the closing input never reaches the menu.
						if(rewardPanelButtons.update(deltaTime,padInput) == rewardPanelContinue || mainGame.isPressedBack())
						{
							bRewardPanelActive=false;															
						}
						return true; //ende reward box active nicht weiter
					}
		
		return false;
	}
	public void onResume()
	{	
		// The file holds the count seen last time, so a larger live count means a new reward.
		loadRewardCount();								
				
		if(CDailyReward.rewardCount > lastRewardCount)bRewardIndicatorActive=true; //neur reward erhalten				
		lastRewardCount=CDailyReward.rewardCount;
				
		// Slots below the count are shown opaque and later ones dimmed. The slot equal to the
		// count lights up only when no reward is pending, leaving it for showPanel's animation.
		// Example: a count of 3 with a new reward leaves slots 1 and 2 opaque and slot 3 at half
		// until the animation pays out.
		rewardPanelReward1.setAlpha(0.5f);
		rewardPanelReward2.setAlpha(0.5f);
		rewardPanelReward3.setAlpha(0.5f);
		rewardPanelReward4.setAlpha(0.5f);
		rewardPanelReward5.setAlpha(0.5f);
		
		if(lastRewardCount==1) {if(!bRewardIndicatorActive)rewardPanelReward1.setAlpha(1.0f);}
		else if(lastRewardCount==2){rewardPanelReward1.setAlpha(1.0f);if(!bRewardIndicatorActive)rewardPanelReward2.setAlpha(1.0f);}
		else if(lastRewardCount==3) {rewardPanelReward1.setAlpha(1.0f);rewardPanelReward2.setAlpha(1.0f);if(!bRewardIndicatorActive)rewardPanelReward3.setAlpha(1.0f);}
		else if(lastRewardCount==4) {rewardPanelReward1.setAlpha(1.0f);rewardPanelReward2.setAlpha(1.0f);rewardPanelReward3.setAlpha(1.0f);if(!bRewardIndicatorActive)rewardPanelReward4.setAlpha(1.0f);}
		else if(lastRewardCount>=5) {rewardPanelReward1.setAlpha(1.0f);rewardPanelReward2.setAlpha(1.0f);rewardPanelReward3.setAlpha(1.0f);rewardPanelReward4.setAlpha(1.0f);if(!bRewardIndicatorActive)rewardPanelReward5.setAlpha(1.0f);}
		
		// Saved at once, so the same reward is not flagged again on the next resume.
		saveRewardCount();						
	}
	
	private void saveRewardCount()
	{
		try
		{
			// Any failure to open, write or close is ignored, and the count then lives only in
			// memory.
			CFile f=CFileSystem.openFileForWriting("licencem");
			try{f.writeInt(lastRewardCount);}
			finally{f.close();}
		}
		catch(Exception ex){}
	}
	private void loadRewardCount()
	{
		try
		{
			CFile f=CFileSystem.openFileForReading("licencem");
			// If the file is missing or unreadable, the exception is ignored and lastRewardCount
			// keeps its value, which is 0 on a first run.
			try{lastRewardCount=f.readInt();}
			finally{f.close();}
		}
		catch(Exception ex){}
	}
	private void	updateRewardButon(float deltaTime)
	{
		if(bRewardIndicatorActive)
		{
		 fRewardIndicatorActive+=deltaTime;
		 if(fRewardIndicatorActive>=2.0f)fRewardIndicatorActive=0;
		}		
		
		if(indicateAlpha>0) //animation when visible
		{
			boolean rewardAdded=false;
			// Example: indicateAlpha starts at 1.5 and drops each frame. On the frame it goes from
			// 1.02 to 0.99 with a deltaTime of 0.03, rewardAdded was true and the value is now
			// below 1, so the payout runs. Every later frame starts below 1 and skips it, so it
			// pays exactly once.
			if(indicateAlpha>=1.0f)rewardAdded=true; //only once add reward
			
			indicateAlpha-=deltaTime;
			if(indicateAlpha<=0)indicateLayout=null;
			
			if(rewardAdded && indicateAlpha<1.0f) 
			{
				// The coins grow with the slot: 10, 25, 50, 100, and 150 for a count of 5 or more.
				// Each payout plays a sound and saves the shop's score.
				if(lastRewardCount==1){rewardPanelReward1.setAlpha(1.0f);mainGame.coinsAddSnd.sound.play();mainGame.shopScreen.gamerScore+=10;mainGame.shopScreen.save();}
				else if(lastRewardCount==2){rewardPanelReward2.setAlpha(1.0f);mainGame.coinsAddSnd.sound.play();mainGame.shopScreen.gamerScore+=25;mainGame.shopScreen.save();}
				else if(lastRewardCount==3) {rewardPanelReward3.setAlpha(1.0f);mainGame.coinsAddSnd.sound.play();mainGame.shopScreen.gamerScore+=50;mainGame.shopScreen.save();}
				else if(lastRewardCount==4) {rewardPanelReward4.setAlpha(1.0f);mainGame.coinsAddSnd.sound.play();mainGame.shopScreen.gamerScore+=100;mainGame.shopScreen.save();}
				else if(lastRewardCount>=5) {rewardPanelReward5.setAlpha(1.0f);mainGame.coinsAddSnd.sound.play();mainGame.shopScreen.gamerScore+=150;mainGame.shopScreen.save();}
			}
		}
	}
	public void draw(Color col)
	{
		//***************** reward indicator on button		
		if(bRewardIndicatorActive)
		{
			// Drawn at the menu screen's reward button position, so that screen must have loaded
			// its layout first.
			GameActivity.spriteBatch.Draw(rewardIndicator1,mainGame.menuScreen.reward.pos,null,col,0,rewardIndicatorOrigin1,1.0f,SpriteEffects.None, 0);
			//wechselndes rewardindicator 2
			float tmpAlpha=MathHelper.Clamp(1.0f-fRewardIndicatorActive,0.0f, 1.0f);
			if(tmpAlpha<=1.0f)
			{																	
				MiscHelper.getNewColorFromAlpha(col,tmpColor,tmpAlpha);															
				GameActivity.spriteBatch.Draw(rewardIndicator2,mainGame.menuScreen.reward.pos,null,tmpColor,0,rewardIndicatorOrigin2,1.5f-tmpAlpha,SpriteEffects.None, 0);				
			}
		}//***************** reward menu *****************************
		if(bRewardPanelActive)
		{			
			rewardPanel.drawAll(col);
							
			if(indicateLayout!=null && indicateAlpha >0 && indicateAlpha<=1.0f)//rewardanimation //draw indicator		
			{
				MiscHelper.getNewColorFromAlpha(col,tmpColor,indicateAlpha);
														
				// The position is shifted by half the image, and the origin also sits at half
				// size, so the slot grows around its centre. An indicateAlpha of 0.5 gives a scale
				// of 1.15.
				tmpVector.copyFromVector(indicateLayout.pos);
				tmpVector.X+=indicateLayout.image.halfWidth;
				tmpVector.Y+=indicateLayout.image.halfHeight;
				
				tmpVector2.X=indicateLayout.image.halfWidth;tmpVector2.Y=indicateLayout.image.halfHeight;
				GameActivity.spriteBatch.Draw(indicateLayout.image, tmpVector, null, tmpColor,0,tmpVector2,1.0f+(1.0f-indicateAlpha)*0.3f,SpriteEffects.None, 0);
			}	
		}
	}
	public void showPanel()
	{
		bRewardPanelActive=true; //zeige panel
		// Makes continue the active button, the one the pad confirm in update acts on.
		rewardPanelButtons.setButtonActive(rewardPanelContinue);
				
		if(bRewardIndicatorActive) //gibt eine neue reward
		{
			// Starting at 1.5 gives half a second before draw shows anything, since draw needs a
			// value of 1 or less. Clearing the flag below stops the star on the menu button.
			indicateAlpha=1.5f;					
			if(lastRewardCount==1)indicateLayout=rewardPanelReward1;
			else if(lastRewardCount==2)indicateLayout=rewardPanelReward2;
			else if(lastRewardCount==3) indicateLayout=rewardPanelReward3;
			else if(lastRewardCount==4) indicateLayout=rewardPanelReward4;
			else if(lastRewardCount>=5) indicateLayout=rewardPanelReward5;		
							
			bRewardIndicatorActive=false; //nun kein indikator mehr
		}
	}	
}
