package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * A row of buttons in screen pixels. A tap selects an item; after its short selection animation
 * ready is set, until reset.
 */
public class CMenu {

	public int		selectedItem	= -1;
	public boolean	ready			= false;
	CMenuItem[]		items;
	final float		selectTime		= 0.3f;		// length of the selection animation in s
	MainActivity	mainGame;
	SpriteBatch		spriteBatch;
	Vector2			tmpPos			= new Vector2(), tmpOrigin = new Vector2();

	public CMenu(MainActivity mainGame, int count) {
		this.mainGame = mainGame;
		spriteBatch = GameActivity.spriteBatch;
		items = new CMenuItem[count];
		for (int i = 0; i < count; i++)
			items[i] = new CMenuItem();
	}

	// pos is the top left corner, the texture is drawn scale times its size
	public void setMenuItem(int i, Vector2 pos, Texture2D texture, float scale) {
		CMenuItem item = items[i];
		item.texture = new Texture2D[] { texture };
		item.count = 1;
		item.itemScale = scale;
		item.selScale = 1.2f;
		item.currentSelScale = 1;
		item.pos.X = pos.X;
		item.pos.Y = pos.Y;
		item.pos.Width = texture.Width * scale;
		item.pos.Height = texture.Height * scale;
	}

	public void reset() {
		selectedItem = -1;
		ready = false;
		for (CMenuItem item : items) {
			item.scaleTime = 0;
			item.currentSelScale = 1;
		}
	}

	public void update(float dt) {
		if (selectedItem != -1) {
			// the selected item swells to selScale and back, then the menu is ready
			CMenuItem item = items[selectedItem];
			item.scaleTime += dt;
			if (item.scaleTime >= selectTime) {
				item.currentSelScale = 1;
				ready = true;
			} else
				item.currentSelScale = 1 + (item.selScale - 1) * (float) Math.sin(Math.PI * item.scaleTime / selectTime);
			return;
		}
		// a tap counts on release
		if (!mainGame.currentToucheState.AnyTouch() && mainGame.previousToucheState.AnyTouch()) {
			Vector2 p = mainGame.previousToucheState.Position(0);
			for (int i = 0; i < items.length; i++) {
				if (items[i].pos.Intersects(p)) {
					selectedItem = i;
					items[i].scaleTime = 0;
					break;
				}
			}
		}
	}

	public void draw(Color col) {
		for (CMenuItem item : items) {
			Texture2D t = item.texture[0];
			tmpPos.X = item.pos.X + item.pos.Width / 2;
			tmpPos.Y = item.pos.Y + item.pos.Height / 2;
			tmpOrigin.X = t.halfWidth;
			tmpOrigin.Y = t.halfHeight;
			spriteBatch.Draw(t, tmpPos, null, col, 0, tmpOrigin, item.itemScale * item.currentSelScale, SpriteEffects.None, 0);
		}
	}
}
