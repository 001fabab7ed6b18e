/*
 * Shows a three-page help overlay that grows out of the help button and shrinks away when
 * dismissed. LoadContent must run first, once helpButtonPos is set, because it captures the start
 * point and the offsets only once. showPanel resets the page and sets scale to 0. update then
 * raises scale toward 1, turns a page on each touch release, and after the last page lowers scale
 * back to 0. draw uses scale both as alpha and as the interpolation between the button and the
 * final layout.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CTutorialPanel
{
	Texture2D     blackTexture;
	CRectangle    screenSize;
	MainActivity  mainGame;
	SpriteBatch   spriteBatch;
	
	Texture2D[]   pages;
	int           currentHelpPage = 0;
	final int     maxPages=3;
	CRectangle  pagesRect;
	boolean       bshow;
	Vector2       velocity;
	Texture2D     buttonContinue;
	CRectangle  buttonContinuePos;
	Vector2       velocityButton;
	Vector2       startPos;
	CRectangle  tmpRect = new CRectangle();
	float scale=1;
	boolean fadeOut=false;
	
	Color tmpColor = new Color(); 
	
	
	public CTutorialPanel ( MainActivity pmainGame )
	{
		mainGame=pmainGame;
		spriteBatch=GameActivity.spriteBatch;
	}

	void LoadContent( ContentManager Content )
	{
		screenSize = new CRectangle(0,0,mainGame.screenSize.X,mainGame.screenSize.Y);
		blackTexture  = Content.LoadManagedTexture2D("gfx/black");
		pages = new Texture2D[maxPages];
		pages[0] = Content.LoadManagedTexture2D("gfx/help1");
		pages[1] = Content.LoadManagedTexture2D("gfx/help2");
		pages[2] = Content.LoadManagedTexture2D("gfx/help3");
		buttonContinue=Content.LoadManagedTexture2D("gfx/buttonContinue");
		
		// Every page is drawn into this rectangle, which is sized and centred from page 0 alone.
		pagesRect = new CRectangle(
				(mainGame.screenSize.X-pages[0].Width)/2.0f,
				(mainGame.screenSize.Y-pages[0].Height)/2.0f,
				pages[0].Width,
				pages[0].Height
				);
		
		// The button is centred horizontally on the page, and its vertical middle sits on the
		// page's bottom edge.
		buttonContinuePos = new CRectangle(
				pagesRect.X+(pagesRect.Width-buttonContinue.Width)/2.0f,
				pagesRect.Y+pagesRect.Height-buttonContinue.halfHeight,
				buttonContinue.Width,
				buttonContinue.Height
				);
		
		
		startPos  = new Vector2(mainGame.gameLoopScreen.helpButtonPos.X,mainGame.gameLoopScreen.helpButtonPos.Y);
		
		// These offsets span the full distance from the help button to the final positions.
		// startPos + velocity*scale therefore moves from the button at scale 0 to the layout at
		// scale 1.
		velocity       = new Vector2(pagesRect.X-startPos.X,pagesRect.Y-startPos.Y);
		velocityButton = new Vector2(buttonContinuePos.X-startPos.X,buttonContinuePos.Y-startPos.Y);
	}

	void showPanel()
	{
		bshow = true;
		currentHelpPage=0;
		scale = 0;
		fadeOut=false;
		mainGame.tutorialStarted=true;
	}

	void update(float elapsedTime)
	{
		if (!bshow) return;
		if (fadeOut){
			// At a rate of 5 per second, a fade from scale 1 lasts about 0.2 seconds.
			scale -= elapsedTime * 5f;

			if (scale <= 0)
			{
				scale = 0;
				bshow = false;
				return;
			}
			return;
		}

		if (scale < 1)
		{
			scale += elapsedTime * 5f;

			if (scale >= 1)
			{
				scale = 1;
			}
		}
		// A release counts as a tap: a touch in the previous frame and none now. This check also
		// runs while the panel is still growing, so a tap during zoom-in already turns the page.
		if (!mainGame.currentToucheState.AnyTouch()&&mainGame.previousToucheState.AnyTouch())
		{
			currentHelpPage++;
			// Stepping back keeps the index at the last page, so draw stays within pages while
			// fading out.
			if (currentHelpPage>=maxPages){
				currentHelpPage--;
				fadeOut = true;
				
			}
		}
	}

	void draw(Color color)
	{
		if (!bshow) return;

		// scale doubles as alpha, so the backdrop and the panel fade together with their size.
		MiscHelper.getNewColorFromAlpha(color,tmpColor,scale);
		spriteBatch.Draw(blackTexture,screenSize,tmpColor);
		// For example, a start X of 700 and a target X of 100 give a velocity of -600; at scale
		// 0.5 the page is drawn at X 400.
		tmpRect.X      = (int)(startPos.X+velocity.X*scale);
		tmpRect.Y      = (int)(startPos.Y+velocity.Y*scale);
		tmpRect.Width  = (int)(pagesRect.Width*scale);
		tmpRect.Height = (int)(pagesRect.Height*scale);
		spriteBatch.Draw(pages[currentHelpPage],tmpRect,tmpColor);
		
		tmpRect.X      = (int)(startPos.X+velocityButton.X*scale);
		tmpRect.Y      = (int)(startPos.Y+velocityButton.Y*scale);
		tmpRect.Width  = (int)(buttonContinue.Width*scale);
		tmpRect.Height = (int)(buttonContinue.Height*scale);
		spriteBatch.Draw(buttonContinue,tmpRect,tmpColor);
	}

}
