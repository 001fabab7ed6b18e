package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * How-to-play screen: shows the help pages one after the other, a tap turns the page. Back or a
 * tap on the last page leads to the menu.
 */
public class CHelpScreen extends GameScreen
{
	final int maxPages=3;
	Texture2D[] pages=new Texture2D[maxPages];
	int currentPage=0;
	Vector2 pagePos=new Vector2();
	
	SpriteBatch spriteBatch;
	ContentManager contentManager;
	MainActivity mainGame;
	
	public CHelpScreen(MainActivity game)
	{
		mainGame=game;
		spriteBatch=GameActivity.spriteBatch;
	}
	
	@Override
	public void LoadContent(ContentManager content)
	{
		contentManager=content;
		for(int i=0;i<maxPages;i++)
		{
			pages[i]=content.LoadTexture2D("gfx/help/"+(i+1));
		}
	}
	
	public void reset()
	{
		currentPage=0;
	}
	
	public void makeReady()
	{
		for(int i=0;i<maxPages;i++)
		{
			contentManager.makeReady(pages[i]);
		}
	}
	
	public void goSleep()
	{
		for(int i=0;i<maxPages;i++)
		{
			contentManager.goSleep(pages[i]);
		}
	}
	
	@Override
	public void update(float dt)
	{
		if(mainGame.isPressedBack())
		{
			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
			return;
		}
		//touch is up now but down in previous frame: next page, after the last one back to the menu
		if(!mainGame.currentToucheState.AnyTouch()&&mainGame.previousToucheState.AnyTouch())
		{
			currentPage++;
			if(currentPage>=maxPages)
			{
				currentPage=maxPages-1;
				mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
			}
		}
	}
	
	@Override
	public void draw(Color col)
	{
		spriteBatch.Begin();
		spriteBatch.Draw(mainGame.standardBackTexture, Vector2.Zero, col);
		//page centred on the screen
		pagePos.X=(mainGame.screenSize.X-pages[currentPage].Width)/2.0f;
		pagePos.Y=(mainGame.screenSize.Y-pages[currentPage].Height)/2.0f;
		spriteBatch.Draw(pages[currentPage], pagePos, col);
		spriteBatch.End();
	}
}
