/*
 * Lets the player browse levels in pages of 35 icons, pick an unlocked one and start it.
 * LoadContent loads the layout, looks up its named objects and selects page 0 and level 0, so
 * draw, which reads selectedLevel and levelRects, relies on it running first. selectLevelPage
 * fills levelRects and sets which arrows show, and selectLevel fills the info labels. update turns
 * a released touch into a mode switch, a page change or a level selection.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CLevelChooserScreen extends GameScreen {

	CLayoutObj							mainLayout;
	CLayoutObj							coins;
	CLayoutObj							iconStar;
	CLayoutObj							menu;
	CLayoutObj							leveltext;
	CLayoutObj							levelthumb;
	CLayoutObj							waves;
	CLayoutObj							score;
	CLayoutObj							arrowright;
	CLayoutObj							arrowleft;
	CLayoutObj							arrowright0;
	CLayoutObj							arrowleft0;
	CLayoutObj							shop;
	CLayoutObj							play;
	
	CLayoutObj							levelicon;
	CLayoutObj							leveliconlocked;
	
	/**
	 * Null-checked in update, where its visibility follows whether a reward ad is loaded each
	 * frame.
	 */
	CLayoutObj							buttonReward = null;

	Texture2D							backGround = null;
    final int                           levelsPerPage = 35;
    /**
     * startLevelIndex is the index of the first level on the shown page (page × 35), and
     * actualPageIndex is that page, both stored by selectLevelPage.
     */
    int                                 startLevelIndex = 0, pages, actualPageIndex;
    CLevel                              selectedLevel = null;

	Vector2								tmpVector = new Vector2();
    CRectangle                          tmpRectangle = new CRectangle();
	MainActivity						mainGame;
	SpriteBatch							spriteBatch;

	/**
	 * Screen hit boxes for the icon slots of the current page, where slot i holds level
	 * startLevelIndex + i. Slots past the last level keep old values, so every loop over them
	 * stops at mainGame.levels instead of the array length.
	 */
	CRectangle[]						levelRects;
	
	public CLevelChooserScreen(MainActivity mainGame){
		this.mainGame = mainGame;
		spriteBatch = MainActivity.spriteBatch;
		
		levelRects = new CRectangle[levelsPerPage];
		for(int i = 0; i < levelRects.length; i++)
		    levelRects[i] = new CRectangle();
        
        // Two pages are raised to three only when the levels don't fit: 70 levels give 70 / 70 =
        // 1.0, which is not above 1, so two pages stay, while 71 levels give three.
        pages = 2;
        if(pages == 0)
            pages = 1;
        // 70 levels in total
        if(mainGame.levels / (pages * (float)levelsPerPage) > 1)
            pages++;
	}
		
	@Override
	public void LoadContent(ContentManager manager) {	
		mainLayout = new CLayoutObj(mainGame);
		
		// Picks one of three layouts; the Blackberry one is used only when there is no vertical
		// layout offset.
		if(mainGame.market == MainActivity.EMARKET.EMARKET_BLACKBERRY && mainGame.layoutYOffset == 0)
	        mainLayout.load("levelChooserBlackberry.xml",0 ,0,0,0);
		else if(mainGame.layoutYOffset != 0){
			// Only this branch loads a separate background, which draw paints before the layout
			// when it is non-null, and it passes layoutYOffset into the layout load.
			backGround = manager.LoadManagedTexture2D("gfx/quad/mainBack"); 
	        mainLayout.load("levelChooserNoBG.xml",0 ,mainGame.layoutYOffset,0,0);
		}
		else
	        mainLayout.load("levelChooser.xml",0 ,0,0,0);
	        
		coins = mainLayout.getObjByName("coins");
		iconStar = mainLayout.getObjByName("iconStar");
		menu = mainLayout.getObjByName("menu");
		buttonReward = mainLayout.getObjByName("buttonReward");
		
		leveltext = mainLayout.getObjByName("leveltext");
		levelthumb = mainLayout.getObjByName("levelthumb");
		waves = mainLayout.getObjByName("waves");
		score = mainLayout.getObjByName("score");
		arrowleft0 = mainLayout.getObjByName("arrowleft0");
		arrowright0 = mainLayout.getObjByName("arrowright0");
		arrowleft = mainLayout.getObjByName("arrowleft");
		arrowright = mainLayout.getObjByName("arrowright");
		shop = mainLayout.getObjByName("shop");
		play = mainLayout.getObjByName("play");
		levelicon = mainLayout.getObjByName("levelicon");
		leveliconlocked = mainLayout.getObjByName("leveliconlocked");
		
	
		// The coin label is set only here, so it shows the score as it was when content loaded.
		coins.text = Integer.toString(mainGame.shopScreen.gamerScore);
		
		// Page 0 must be laid out before draw or a touch test reads levelRects, and level 0 gives
		// draw a non-null selectedLevel.
		selectLevelPage(0);
		selectLevel(0);
	}

	@Override
	public void draw(Color color) {		
		spriteBatch.Begin();
		
		if(backGround != null)
            spriteBatch.Draw(backGround, Vector2.Zero,color);
	    
		mainLayout.drawAll(color);		

				
		int lvlIndex = startLevelIndex;
		for(int i = 0; i < levelRects.length; i++){
				
			if(lvlIndex == mainGame.levels)
				break;
			
			tmpVector.X = levelRects[i].X;
			tmpVector.Y = levelRects[i].Y;
			CLayoutObj l = mainGame.level[lvlIndex].locked ? leveliconlocked : levelicon;
			spriteBatch.Draw(l.image, tmpVector, color);
			
			// The batch is ended and restarted with additive blending for each icon, so the
			// selected icon is drawn a second time over itself to brighten it, then normal drawing
			// resumes for the label.
			spriteBatch.End();
			spriteBatch.Begin(SpriteSortMode.BackToFront, BlendState.Additive);
			
			// highlight the selected level additively
			if(mainGame.level[lvlIndex] == selectedLevel)
			    spriteBatch.Draw(levelicon.image, tmpVector, color);

            spriteBatch.End();
            spriteBatch.Begin();

			
			if(!mainGame.level[lvlIndex].locked){
				Vector2 v = mainGame.Font.MeasureString(mainGame.level[lvlIndex].levelNumber);
				// Centers the number on the icon: a 140-wide icon with 40-wide text moves X by
				// (140 − 40) / 2 = 50; locked icons get no number.
				tmpVector.X += ((levelicon.image.Width - v.X) / 2);
				tmpVector.Y += ((levelicon.image.Height - v.Y) / 2);
				spriteBatch.DrawString(mainGame.Font, mainGame.level[lvlIndex].levelNumber, tmpVector, color);
			}
							
			lvlIndex++;
		}
		
		tmpVector.X = levelthumb.pos.X;
        tmpVector.Y = levelthumb.pos.Y;
        
        // The thumbnail comes from selectLevel, which loads it on demand.
        spriteBatch.Draw(selectedLevel.levelThumb, tmpVector, color);
        
        spriteBatch.End();
	}
	
	/**
	 * The 0-suffixed arrows are shown exactly where the matching active arrow is hidden. A page at
	 * or past the last is clamped to pages − 1 before it is stored.
	 */
	public void selectLevelPage(int page){
	    if(pages == 1){
            arrowright.visible = false;
            arrowleft.visible = false;
            arrowright0.visible = true;
            arrowleft0.visible = true;
	    }
	    else if(page == 0){
	        if(pages > 1){
	            arrowright.visible = true;
	            arrowleft.visible = false;
	            arrowright0.visible = false;
	            arrowleft0.visible = true;
	        }
	    }
	    else if(page >= pages - 1){
            arrowright.visible = false;
            arrowleft.visible = true;
            arrowright0.visible = true;
            arrowleft0.visible = false;
            page = pages - 1;
        }
        else {
            arrowright.visible = true;
            arrowleft.visible = true;
            arrowright0.visible = false;
            arrowleft0.visible = false;
        }
	    
	    actualPageIndex = page;
	    startLevelIndex = page * levelsPerPage;
	    int lvlIndex = startLevelIndex;
	    
	    // lay out the level icons in a grid of 7 columns
	    for(int i = 0; i < levelRects.length; i++){
            if(lvlIndex == mainGame.levels)
                break;

            // Slot 9 lands in column 2, row 1, so X = 320 + icon X and Y = 160 + icon Y; 35 slots
            // fill five rows of seven.
            levelRects[i].X = (i % 7) * 160 + (int)levelicon.pos.X;
            levelRects[i].Y = (i / 7) * 160 + (int)levelicon.pos.Y;
            levelRects[i].Width = levelicon.image.Width;
            levelRects[i].Height = levelicon.image.Height;
            
            lvlIndex++;
	    }
	}
	
	/**
	 * Releases every level's infos, then reloads the current level's through selectLevel; with 35
	 * levels per page, indices above 34 lie on the second page, so that page is shown.
	 */
	public void initInfos(){
	    freeInfos();
	   
        selectLevel(mainGame.currentLevel);
        if(mainGame.currentLevel > 34)
        	selectLevelPage(1);
	}
	
	public void freeInfos(){
	    for(int i = 0; i < mainGame.levels; i++){
            mainGame.level[i].freeLevelInfos();
        }	
	}

	@Override
	public void update(float deltaTime) {
		if(buttonReward!=null){
			
			if(mainGame.isRewardAdLoaded())
				buttonReward.visible=true;
			else
				buttonReward.visible=false;
		}
		if(mainGame.isPressedBack()){
			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
		}
		
		mainLayout.update(deltaTime);	    
	    // A tap counts on release: no touch in this frame but a touch in the previous one, taken
	    // at the previous frame's first touch position.
	    if(!mainGame.currentToucheState.AnyTouch()){
	        if(mainGame.previousToucheState.AnyTouch()){
	    		Vector2 touch = mainGame.previousToucheState.Position(0);
	    		
	    		// currentLevel is set first because the loading screen, in GMODE_GAME, builds the
	    		// game from mainGame.level[currentLevel].
	    		if (play.pointInObj(touch.X, touch.Y)) {
	    			mainGame.currentLevel = selectedLevel.index;
	    			mainGame.loadingScreen.setGameMode(MainActivity.EGMODE.GMODE_GAME);
	    			mainGame.saveGameState();
	    			mainGame.deleteFile(mainGame.saveGameWav);//delete save game file
	    			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LOADINGSCREEN);
	    		} else if (menu.pointInObj(touch.X, touch.Y)) {
	    			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
	    		}else if (shop.pointInObj(touch.X, touch.Y)) {
	    			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_SHOP);
	    		}
	    		else if (arrowright.visible && arrowright.pointInObj(touch.X, touch.Y)) {
	    			selectLevelPage(++actualPageIndex);
	    		} else if (arrowleft.visible && arrowleft.pointInObj(touch.X, touch.Y)) {
	    			selectLevelPage(--actualPageIndex);
	    		}else if (buttonReward!=null &&buttonReward.visible==true && buttonReward.pointInObj(touch.X, touch.Y)) {
	    			mainGame.showRewardAd();
	    			
	    		}
	    		else{
		    		// Only unlocked icons can be chosen, and reaching the level count returns from
		    		// update at once.
		    		int lvlIndex = startLevelIndex;
		    		for(int i = 0; i < levelRects.length; i++){
		    			
		    			if(lvlIndex == mainGame.levels)
		    				return;
		    			
		    			if(!mainGame.level[lvlIndex].locked && levelRects[i].Intersects(touch)){
		    				selectLevel(lvlIndex);
		    			}
		    	
		    	        lvlIndex++;
		    		}
	    		}
	        }
		}
	}
	
	void selectLevel(int lvlIndex){
	    // Level infos load lazily on first selection, detected by a missing thumbnail.
	    if(mainGame.level[lvlIndex].levelThumb == null)
	        mainGame.level[lvlIndex].loadLevelInfos();
	    selectedLevel = mainGame.level[lvlIndex];
		
		leveltext.text = "Level " + selectedLevel.levelNumber;
		// Shows reached over total waves, for example "4/12".
		waves.text = Integer.toString(selectedLevel.maxWave) + "/" + Integer.toString(selectedLevel.maxWaves);
		score.text = Integer.toString(selectedLevel.highscore);
	}
}
