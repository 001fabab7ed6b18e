/*
 * A tappable on-screen button, built either from a layout object or from a texture at a fixed
 * position, holding a list of state textures picked by the state index. A layout-backed button
 * installs a listener so the layout's own draw pass calls draw, faded by the layout's alpha, and
 * each draw re-reads the position from the layout. The left/top/right/bottom links form a
 * navigation graph that CButtonContainer walks for gamepad focus. The focused button gets an
 * additive pulsing overlay whose phase comes from the shared buttonAlpha timer, which
 * updateButtons advances.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CLayOutObjListener;
import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.Vector;

import org.w3c.dom.Node;

public class CButton {

	CRectangle rect;
	Vector2 pos;
	/**
	 * Index 0 is the base texture, and later entries are extra states appended in call order by
	 * addButtonStateFromLayout, so the order of those calls fixes which index means which state.
	 */
	Vector<Texture2D> texture = new Vector<Texture2D>();
	Texture2D hoverTexture = null;
	boolean visible = true;
	CLayoutObj	layout = null;
	/**
	 * Index into texture that chooses the drawn image; CButtonContainer cycles it on each press
	 * when more than one texture exists.
	 */
	int			state = 0;
	
	// button tree
	CButton 	left	= null;
	CButton 	top		= null;
	CButton 	right	= null;
	CButton 	bottom	= null;
	/**
	 * When true, the layout callback draws at full colour whatever the layout's alpha is, even at
	 * 0.
	 */
	boolean		ignoreAlpha = false;
	
	/**
	 * Set only through CButtonContainer.setButtonActive, which clears it on every other button in
	 * that container; the pulsing overlay is drawn only while this is true.
	 */
	boolean		isActive	= false;
	
	/**
	 * Applied only by draw(Color), not by the scaled draw overload.
	 */
	private float alpha = 1.0f;
	
	Color tmpColor = new Color();
	
	/**
	 * A null layout leaves pos, rect and the texture list unset; the lastButton sentinel is built
	 * this way.
	 */
	public CButton(CLayoutObj layout) {
		if( layout != null ) {
			texture.add(layout.image);
			this.layout = layout;
			this.layout.setListener(new CLayOutObjListener() {
				
				@Override
				public void onLoadElement(String filename, CLayoutObj obj, Node node) {
				}

				@Override
				public void onInitElement(CLayoutObj obj) {
				}

				@Override
				public void onDrawElement(CLayoutObj obj, Color color) {
						
						if(visible == false)
							return;
						// Layout alpha of 1 or more draws untinted, between 0 and 1 draws tinted
						// into tmpColor, and 0 or below draws nothing unless ignoreAlpha is set.
						if( obj.alpha >= 1.0f || ignoreAlpha ) {
							draw(color);
						} else if( obj.alpha < 1.0f && obj.alpha > 0.0f ) {
							MiscHelper.getNewColorFromAlpha(color, tmpColor, obj.alpha);
							draw(tmpColor);
						}
						
				}
				
				@Override
				public void onAfterDrawElement(CLayoutObj obj, Color color) {
				}
				
				@Override
				public void dispose(CLayoutObj parent) {
				}

				@Override
				public CLayoutObj getNewInstance(GameActivity activity) {
					return null;
				}
			});
			
			// Position is the layout offset plus its left/top, and the hit rectangle shares that
			// origin with the layout's size.
			float x		= this.layout.XOffset + this.layout.Left;
			float y		= this.layout.YOffset + this.layout.Top;
			pos			= new Vector2(x, y);
			rect		= new CRectangle(x, y, this.layout.Width, this.layout.Height);
		}
	}
	public CButton(Texture2D texture, float x, float y, int rectX, int rectY, int width, int height) {
		this.texture.add(texture);
		pos		= new Vector2(x, y);
		rect	= new CRectangle(rectX, rectY, width, height);
	}
	
	void setAlpha(float alpha) {
		this.alpha = MathHelper.Clamp(alpha, 0.0f, 1.0f);
	}
	
	void setButtonTree(CButton left, CButton right, CButton top, CButton bottom) {
		this.left	= left;
		this.right	= right;
		this.top	= top;
		this.bottom	= bottom;
	}
	
	/**
	 * Hides the layout object before wrapping it, and returns null for a null object so callers
	 * can skip names missing from a layout.
	 */
	static CButton createButtonFromLayoutObject(CLayoutObj layoutObj) {
		if( layoutObj != null ) {
			layoutObj.visible = false;
			return new CButton(layoutObj);
		}
		return null;
	}
	
	
	
	void setVisibility(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Adds nothing when the layout, the named child or its image is missing; the child is hidden
	 * even when it has no image.
	 */
	public void addButtonStateFromLayout(CLayoutObj layout, String name) {
		if( layout != null ) {
			CLayoutObj layoutState	= layout.getObjByName(name);
			if( layoutState != null ) {
				Texture2D stateTexture	= layoutState.image;   
				layoutState.visible		= false;
				if( stateTexture != null )
					this.texture.add(stateTexture);
			}
		}
	}
	
	public void setHoverTexture(Texture2D texture) {
		this.hoverTexture = texture;
	}

	/**
	 * Pulse timer shared by every button, counting up to 2 and then wrapping to 0; draw turns it
	 * into a triangle wave, so 0.5 gives alpha 0.5 and 1.5 gives 1-(1.5-1)=0.5.
	 */
	static float buttonAlpha= 0;
	public static void updateButtons(float elapsedTime) {
		buttonAlpha += elapsedTime;
		if( buttonAlpha > 2)
			buttonAlpha = 0.0f;
	}
	
	void draw(Color color) {
		
		
		Texture2D tex = texture.elementAt(state);
		// Re-reading the layout each frame makes the button follow any movement of its layout
		// object.
		if( layout != null ) {
			this.pos.X = this.layout.XOffset + this.layout.Left;
			this.pos.Y = this.layout.YOffset + this.layout.Top;
		}
		if( tex != null ) {
			if( alpha == 1)
				GameActivity.spriteBatch.Draw(tex, pos, color);
			else {
				MiscHelper.getNewColorFromAlpha(color, tmpColor, alpha);
				GameActivity.spriteBatch.Draw(tex, pos, tmpColor);
			}
		}
		
		// The overlay uses the hover texture when one is set, otherwise the current state texture.
		if( hoverTexture != null )
			tex = hoverTexture;
		
		if( tex != null && GameActivity.isGamePadActive) {
			if(isActive) {
				// pulse: fade in over the first second, fade out over the second
				float alpha = buttonAlpha;
				if( alpha > 1)
					alpha = 1.0f-(alpha-1.0f);
				
				MiscHelper.getNewColorFromAlpha(color, tmpColor, alpha);
				// The glow needs additive blending, so the open batch is ended and an additive one
				// begun; the batch is then restarted with a plain Begin, so any sort or blend
				// settings the caller had are replaced by the defaults.
				GameActivity.spriteBatch.End();
				GameActivity.spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive);
				GameActivity.spriteBatch.Draw(tex, pos, tmpColor);
				
				GameActivity.spriteBatch.End();
				GameActivity.spriteBatch.Begin();
			
			}
		}
	}
	
	/**
	 * Scaled variant that draws with zero rotation and zero origin and ignores the per-button
	 * alpha.
	 */
	void draw(float scaleFactor, Color color) {
		
		Texture2D tex = texture.elementAt(state);
		if( layout != null ) {
			this.pos.X = this.layout.XOffset + this.layout.Left;
			this.pos.Y = this.layout.YOffset + this.layout.Top;
		}
		if( tex != null )
			GameActivity.spriteBatch.Draw(tex,
							pos,
							null,
							color,
							0.0f,
							Vector2.Zero,
							scaleFactor,
							SpriteEffects.None,
							0);	
		
			
			if( hoverTexture != null ) {
				tex = hoverTexture;
			}
			if( tex != null && GameActivity.isGamePadActive) {
			if(isActive) {
				float alpha = buttonAlpha;
				if( alpha > 1)
					alpha = 1.0f-(alpha-1.0f);
				
				MiscHelper.getNewColorFromAlpha(color, tmpColor, alpha);
				GameActivity.spriteBatch.End();
				GameActivity.spriteBatch.Begin(SpriteSortMode.Deferred, BlendState.Additive);
				GameActivity.spriteBatch.Draw(tex, pos, null, tmpColor, 0.0f, Vector2.Zero , scaleFactor, SpriteEffects.None, 0);
				
				GameActivity.spriteBatch.End();
				GameActivity.spriteBatch.Begin();
			
			}
		}
	}
	
	/**
	 * Layout-backed buttons use the layout's own hit test; otherwise the stored rectangle is used,
	 * which for the texture constructor may differ from pos.
	 */
	boolean Intersects(Vector2 pos) {
		if( layout != null )
			return this.layout.pointInObj(pos.X, pos.Y);
		return rect.Intersects(pos);
	}
	
	public void changeTexture(Texture2D texture) {
		this.texture.clear();
		this.texture.add(texture);
	}
	
	/**
	 * With two or more textures, the slot is replaced by inserting and then removing the shifted
	 * old entry; for example, with size 3 and slot 1, the insert gives size 4 and index 2 is
	 * removed. With one texture the whole list is replaced, whatever the slot.
	 */
	public void changeTexture(int stateSlot, Texture2D texture) {
		if( this.texture.size() > 1 ) {
			if( stateSlot > this.texture.size() -1)
				return;
			this.texture.insertElementAt(texture, stateSlot);
			this.texture.removeElementAt(stateSlot + 1);
		} else {
			this.texture.clear();
			this.texture.add(texture);
		}
	}
	
	public void setState(int state) {
		
		// Indexes above the last texture are ignored, leaving the current state as it is.
		if( state > texture.size() -1)
			return ;
		this.state = state;
	}
	
	
	
	/**
	 * Sentinel: a navigation link set to this object makes CButtonContainer move the focus back to
	 * the button that was active before.
	 */
	static CButton lastButton = new CButton((CLayoutObj)null);
	
}
