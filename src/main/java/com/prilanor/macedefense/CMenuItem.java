/*
 * Plain data holder for one menu entry: textures for normal and selected states, its screen
 * rectangle, and values used to fade and scale it.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Texture2D;

public class CMenuItem {

	public Texture2D[]	texture;
	public Texture2D[]	selectedTexture;
	public int			value;
	public float		alpha, scaleTime, currentItemScale, selScale, currentSelScale;
	public boolean		noButtonButton, skipItem;
	public int			count;
	public float		itemScale;
	public CRectangle	pos	= new CRectangle();
	
}
