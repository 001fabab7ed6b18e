/*
 * Shows a full-screen image with two tap areas before the game starts: a release over the policy
 * area opens a web page, a release over the OK area starts the game, and the back button exits.
 * LoadContent must run before update, because it picks the image and builds both rectangles,
 * scaled from a reference layout to the native screen size. startGame frees the texture and drops
 * the game's reference to this screen.
 */
package com.prilanor.engine;

public class CLicenseScreen {
	GameActivity mainGame;
	Texture2D texture;
	CRectangle policyRect;
	CRectangle OKRect;
	Vector2 pos=new Vector2(0,0);
	SpriteBatch spriteBatch;
	CLicenseScreen(GameActivity iMainGame)
	{
		mainGame=iMainGame;
		spriteBatch=GameActivity.spriteBatch;
	}
	public void draw()
	{
		spriteBatch.Draw(texture,Vector2.Zero, Color.White);
	}
	public void update(float gameTime)
	{
		if (mainGame.isPressedBack())
		{
			mainGame.Exit();
		}
		// A tap counts on release: the current state has no touch while the previous one had, so
		// the position is read from the previous state.
		if(!mainGame.currentToucheState.AnyTouch())
		{
			if(mainGame.previousToucheState.AnyTouch())
			{
				Vector2 point=mainGame.previousToucheState.Position(0);	
				if (policyRect.Intersects(point)==true)
				{

		        	mainGame.openUrl("http://www.studio.example/privacy");
				}else 
				if (OKRect.Intersects(point)==true)
				{
					startGame();
				}
			}	
		}
   	
	}
	
	void startGame()
	{
		mainGame.startListener();
		if (texture!=null)
		{
			mainGame.Content.deleteTexture(texture);
		}
		mainGame.licenseScreen=null;
	}
	
	public void LoadContent(ContentManager Content) 
	{
		float xScale;
		float yScale;
		if (mainGame.landscape)
		{
			if (mainGame.nativeWidth/mainGame.nativeHeight>1.4f)
			{
				 // The layout uses an 800x480 reference; on a 1600x960 screen both scales are 2,
				 // so policyRect becomes (632, 632, 340, 100).
				 xScale=mainGame.nativeWidth/800.0f;
				 yScale=mainGame.nativeHeight/(480.0f);
				texture=Content.LoadTexture2D("gfx/cookie_landscape");	
				policyRect=new CRectangle(xScale*316,316*yScale,xScale*170,50*yScale);
				OKRect=new CRectangle(xScale*316,380*yScale,xScale*170,50*yScale);
			}else
			{
				 xScale=mainGame.nativeWidth/2048.0f;
				 yScale=mainGame.nativeHeight/(1536.0f);
				texture=Content.LoadTexture2D("gfx/cookie_landscape");	
				policyRect=new CRectangle(846*xScale,1027*yScale,360*xScale,93*yScale);
				OKRect=new CRectangle(865*xScale,1156*yScale,320*xScale,93*yScale);
			}
		}else
		{
			 xScale=mainGame.nativeWidth/1536.0f;
			 yScale=mainGame.nativeHeight/(2048.0f);
			texture=Content.LoadTexture2D("gfx/cookie_portrait");	
			policyRect=new CRectangle(588*xScale,1418*yScale,360*xScale,93*yScale);
			OKRect=new CRectangle(607*xScale,1547*yScale,320*xScale,93*yScale);
		}
		// skip the screen when the texture could not be loaded
		if (texture==null ||(texture.Width==0 && texture.Height==0))
		{
			startGame();
		}
	}
}
