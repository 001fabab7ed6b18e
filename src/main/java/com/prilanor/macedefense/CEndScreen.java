/*
 * End-of-game screen that draws one banner texture and maps a released tap to three fixed regions:
 * opening the MoreGamesLink URL, returning to the menu, or exiting. The back key also returns to
 * the menu.
 */
package com.prilanor.macedefense;

import android.content.Intent;
import android.net.Uri;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CEndScreen extends GameScreen {

	Texture2D texture;
	MainActivity mainGame;
	SpriteBatch spriteBatch;
	
	Vector2 endBannerPos = new Vector2(0.0f, 0.0f);
	
	CEndScreen(MainActivity mainGame) {
		this.mainGame = mainGame;
		this.spriteBatch = MainActivity.spriteBatch;
	}
	
	@Override
	public void draw(Color color) {
		spriteBatch.Draw(texture, endBannerPos, color);
	}

	@Override
	public void update(float elapsedTime) {
		if(mainGame.isPressedBack()) {
			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
		}
		// A tap is taken on release, using the last touched position.
		if( mainGame.currentToucheState.AnyTouch() == false ) {
			if( mainGame.previousToucheState.AnyTouch() == true ) {
				Vector2 pos = mainGame.previousToucheState.Position(0);
				
					// moreGames is checked first; it spans y 0 to 968, above the menu and exit
					// squares at y 1022, so none of the regions overlap.
					if( moreGames.Intersects(pos)) {
				        {
							   // Any exception from parsing or starting the view intent is
							   // swallowed, leaving the screen as it was.
							   try {
							  	  Intent LinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainGame.MoreGamesLink));
								  mainGame.startActivity(LinkIntent);
							} catch (Exception e) {
							}
						}
					} else if( menu.Intersects(pos)) {
						mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
					} else if( exitGame.Intersects(pos)){
						mainGame.Exit();
					}
			

			}
		}
	}
	
	/**
	 * Hit regions in touch coordinates; the menu and exit squares are 246 wide and sit side by
	 * side.
	 */
	CRectangle exitGame = new CRectangle(586, 1022, 246, 246);
	CRectangle menu = new CRectangle(1225, 1022, 246, 246);
	CRectangle moreGames = new CRectangle(0, 0, 2048, 1024-56);

	@Override
	public void LoadContent(ContentManager content) {
		texture = content.LoadTexture2D("gfx/EndScreen");
	}
	
}
