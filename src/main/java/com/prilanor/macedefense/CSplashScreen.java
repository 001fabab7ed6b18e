package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * First screen: it shows the splash image for just over 1 s, then builds the loading and end
 * screens and switches to loading.
 */
public class CSplashScreen extends GameScreen
{
	float loadCounter=0.f;		//time for showing splash screen
	
	SpriteBatch spriteBatch;
	
	ContentManager contentManager;

	MainActivity mainGame;	//holds reference to mainGame
	Texture2D splash;		//textur for splashscreen
	Vector2 pos;
	
	public CSplashScreen(MainActivity game)
	{
		mainGame=game;								//hold reference to mainGame
		spriteBatch=GameActivity.spriteBatch;
		// The image is drawn at the left edge, shifted down by layoutYOffset.
		pos=new Vector2(0,mainGame.layoutYOffset);
	}
	
	@Override
	public void LoadContent(ContentManager content)
	{
		contentManager=content;
		//set clear-color
		GameActivity.Renderer.setClearColor(0.29803923f, 0.29803923f, 0.29803923f, 1.0f);
		
		//load textur for splashscreen
		splash = content.LoadTexture2D("gfx/splashScreen");
	}
	
	@Override
	public void draw(Color col)
	{
		spriteBatch.Begin();
		spriteBatch.Draw(splash, pos, col);
		spriteBatch.End(); 
	}
	
	@Override
	public void update(float dt)
	{
		//add frame-time to load counter
		loadCounter+=dt;
		
		//if loadcounter greater than 1 second, then show next screen
		if(loadCounter > 1.f)
		{
			// Both screens are created and loaded here. The loading screen is set to GMODE_START
			// before the mode switch, so it knows what to load.
			mainGame.loadingScreen=new CLoadingScreen(mainGame);
			mainGame.loadingScreen.LoadContent(mainGame.Content);
			mainGame.endScreen=new CEndScreen(mainGame);
			mainGame.endScreen.LoadContent(mainGame.Content);
			mainGame.loadingScreen.setGameMode(MainActivity.EGMODE.GMODE_START);
			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_LOADINGSCREEN);
		}
	}
	
	public void makeReady()
	{
		
	}
	
	public void goSleep()
	{
		// contentManager is only set in LoadContent, so that must have run before goSleep.
		contentManager.deleteTexture(splash);
	}
}
