package com.prilanor.macedefense;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Vector2;

public class CGameLoopScreen extends GameScreen {
	
	MainActivity mainGame;
	
	float doubleScaleFactor;
	boolean doubleScale;
	float globalDrawXOffset;
	float globalDrawYOffset;
	boolean nextLevelUnlocked;
	
	//Icon Special Attack
Vector2 iconSpecialAirTextPos;
Vector2 iconSpecialAirPos;

Vector2 iconSpecialAtomTextPos;
Vector2 iconSpecialAtomPos;

Vector2 iconSpecialSplashTextPos;
Vector2 iconSpecialSplashPos;

	//GameButtons
	Vector2 scaleButtonPos;
	CRectangle scaleButtonRect;
	
	Vector2 fastForwardButtonPos;
	CRectangle fastForwardButtonRect;
	
	Vector2 helpButtonPos;
	CRectangle helpButtonRect;
	
	Vector2 pauseButtonPos;
	CRectangle pauseButtonRect;
	
	//PlayerMoney
	Vector2 MoneyPos;
	
	
	//wave time
	Vector2 waveTimePos;
	
	//Wave
	Vector2 WavePos;
	
	
	//Lives
	Vector2 livesPos;
	
	
private void unLockNextLevel(){
	
	mainGame.level[mainGame.currentLevel].nextLevelUnlocked=true;
	
	// 69 is the index of the last level
	if(mainGame.currentLevel<69)
	{
		
		// nextLevelUnlocked is true only when a lock was actually removed, so replaying an already
		// unlocked level reports nothing new.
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
	 * Keeps the scrolled view inside the map. With doubleScale, X may range from
	 * -(screenSize.X*doubleScaleFactor - tileSafeArea.Width)/doubleScaleFactor up to
	 * tileSafeArea.X; for example, 1024 wide, factor 2 and safe width 1000 give a minimum of -524.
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
			// Without doubleScale there is no horizontal scrolling, and Y stays within plus or
			// minus tileSafeArea.Y.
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
	 * Call this again whenever tileSafeArea changes. Every position and rectangle used here must
	 * already exist.
	 */
	public void setTilesaveDepends(){
		
		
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
		// Hit rectangles start 20 pixels above their drawn position, truncated to int.
		pauseButtonRect.Y=(int)pauseButtonPos.Y-20;
		
		fastForwardButtonPos.Y=mainGame.tileSafeArea.Y+10;
		fastForwardButtonRect.Y=(int)fastForwardButtonPos.Y-20;
		
		scaleButtonPos.Y=mainGame.tileSafeArea.Y+10;

		scaleButtonRect.Y=(int)scaleButtonPos.Y-20;
		helpButtonPos.Y=mainGame.tileSafeArea.Y+10;
		helpButtonRect.Y=(int)helpButtonPos.Y-20;
	}
}
