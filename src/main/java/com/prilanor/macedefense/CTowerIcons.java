package com.prilanor.macedefense;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * A row of icons with a text label under each. As the build bar (hud) it lies along the bottom or
 * top of the screen in screen pixels and marks the chosen tile with a square; otherwise it is a
 * ring around pos in map pixels (sell/upgrade). textures is the caller's array, so the caller
 * switches icons in place.
 */
public class CTowerIcons
{
	public boolean		visible		= false;
	public boolean		isHidden	= true;
	public int			tileType;
	public Texture2D[]	textures;
	public Vector2		pos			= new Vector2();	// chosen tile (bar) or ring centre, map pixels
	public float		towerRoation;					// path direction of the chosen tile

	final static int	MAXICONS	= 16;
	final static float	FADESPEED	= 5;
	final static int	TOPMARGIN	= 160;				// keeps the bar under the HUD row
	final static int	BORDER		= 16;

	MainActivity		mainGame;
	SpriteBatch			spriteBatch;
	int					iconWidth, iconHeight, count;
	Texture2D			square, back;
	boolean				hud;
	float				alpha		= 0;
	CRectangle[]		rects		= new CRectangle[MAXICONS];
	String[]			texts		= new String[MAXICONS];
	CRectangle			tmpRect		= new CRectangle();
	Vector2				tmpVec		= new Vector2();
	Color				tmpColor	= new Color();

	public CTowerIcons(MainActivity mainGame, int iconWidth, int iconHeight, Texture2D square, Texture2D back, boolean hud)
	{
		this.mainGame = mainGame;
		spriteBatch = GameActivity.spriteBatch;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.square = square;
		this.back = back;
		this.hud = hud;
		for (int i = 0; i < MAXICONS; i++)
			rects[i] = new CRectangle();
	}

	public CTowerIcons(MainActivity mainGame, int iconWidth, int iconHeight)
	{
		this(mainGame, iconWidth, iconHeight, null, null, false);
	}

	public void showIcons(int tileType, Texture2D[] icons, int count, int x, int y, float rotate)
	{
		this.tileType = tileType;
		textures = icons;
		this.count = count;
		pos.X = x;
		pos.Y = y;
		towerRoation = rotate;
		visible = true;
		isHidden = false;
		alpha = 0;
		if (hud)
		{
			// at the bottom of the screen, or at the top when the tile lies in the lower half
			CGameLoopScreen g = mainGame.gameLoopScreen;
			CRectangle safe = mainGame.tileSafeArea;
			float tileY = (y + mainGame.TILESIZE.Y / 2 + g.globalDrawYOffset) * (g.doubleScale ? g.doubleScaleFactor : 1);
			float top = tileY > safe.Y + safe.Height / 2 ? safe.Y + TOPMARGIN : safe.Y + safe.Height - iconHeight;
			float left = safe.X + (safe.Width - count * iconWidth) / 2;
			for (int i = 0; i < count; i++)
				setRect(rects[i], left + i * iconWidth, top);
		}
		else
		{
			// around the centre, from the left over the top to the right
			for (int i = 0; i < count; i++)
			{
				double a = count > 1 ? Math.PI * (1 - i / (double) (count - 1)) : Math.PI / 2;
				setRect(rects[i], x + iconWidth * (float) Math.cos(a) - iconWidth / 2, y - iconWidth * (float) Math.sin(a) - iconWidth / 2);
			}
		}
	}

	void setRect(CRectangle r, float x, float y)
	{
		r.X = x;
		r.Y = y;
		r.Width = iconWidth;
		r.Height = iconHeight;
	}

	// opens a gap before icon from; the bar stays centred
	public void translateIconsFromIndex(int from, int dx, int dy)
	{
		for (int i = 0; i < count; i++)
		{
			if (i >= from)
			{
				rects[i].X += dx;
				rects[i].Y += dy;
			}
			if (hud)
				rects[i].X -= dx / 2;
		}
	}

	public void hideIcons()
	{
		visible = false;
		isHidden = true;
	}

	public int checkClick(Vector2 p)
	{
		for (int i = 0; i < count; i++)
		{
			if (rects[i].Intersects(p))
				return i;
		}
		return -1;
	}

	public void setText(int i, String text)
	{
		texts[i] = text;
	}

	public boolean isText(int i)
	{
		return texts[i] != null;
	}

	public void update(float elapsed)
	{
		if (visible)
			alpha = Math.min(1, alpha + elapsed * FADESPEED);
		else
			alpha = Math.max(0, alpha - elapsed * FADESPEED);
	}

	public void draw(Color tint)
	{
		if (alpha <= 0 || count == 0)
			return;
		MiscHelper.getNewColorFromAlpha(tint, tmpColor, alpha);
		float ox = hud ? 0 : mainGame.gameLoopScreen.globalDrawXOffset;
		float oy = hud ? 0 : mainGame.gameLoopScreen.globalDrawYOffset;
		if (back != null)
		{
			tmpRect.X = rects[0].X - BORDER;
			tmpRect.Y = rects[0].Y;
			tmpRect.Width = rects[count - 1].X + iconWidth - rects[0].X + 2 * BORDER;
			tmpRect.Height = iconHeight;
			spriteBatch.Draw(back, tmpRect, tmpColor);
		}
		for (int i = 0; i < count; i++)
		{
			tmpRect.X = rects[i].X + ox;
			tmpRect.Y = rects[i].Y + oy;
			tmpRect.Width = iconWidth;
			tmpRect.Height = iconWidth;
			spriteBatch.Draw(textures[i], tmpRect, tmpColor);
			if (texts[i] != null)
			{
				// centred under the icon
				tmpVec.X = tmpRect.X + (iconWidth - mainGame.Font.MeasureString(texts[i]).X) / 2;
				tmpVec.Y = tmpRect.Y + iconWidth;
				spriteBatch.DrawString(mainGame.Font, texts[i], tmpVec, tmpColor);
			}
		}
	}

	public void drawSquare(Color tint)
	{
		if (alpha <= 0 || square == null)
			return;
		MiscHelper.getNewColorFromAlpha(tint, tmpColor, alpha);
		tmpVec.X = pos.X + mainGame.gameLoopScreen.globalDrawXOffset;
		tmpVec.Y = pos.Y + mainGame.gameLoopScreen.globalDrawYOffset;
		spriteBatch.Draw(square, tmpVec, tmpColor);
	}
}
