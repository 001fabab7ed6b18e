/*
 * Keeps a set of buttons, turns taps and gamepad input into a pressed button, and moves gamepad
 * focus along the buttons' direction links. update checks a touch release first, then the gamepad
 * button, then the four stick directions, and only the first two can return a button. Focus is a
 * flag on each button that setButtonActive keeps exclusive within the container, while the static
 * lastActiveButton keeps the previous focus across every container. A container-wide alpha is
 * pushed to layout-backed buttons, and draw renders only the buttons without a layout, since the
 * others draw through their layout callback.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.InputState;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Vector2;

import java.util.Iterator;
import java.util.Vector;

public class CButtonContainer {

	/**
	 * Static, so it is shared by every container and survives switching between them.
	 */
	private static CButton lastActiveButton;

	Vector<CButton>		buttons = new Vector<CButton>();
	
	GameActivity mainGame;
	public float buttonAlpha = 1.0f;
	
	CButtonContainer(GameActivity mainGame) {
		this.mainGame = mainGame;
	}
	
	/**
	 * The sum is clamped, so 0.8 plus 0.5 gives 1, and the result is copied into each
	 * layout-backed button.
	 */
	void addButtonAlpha(float alpha) {
		buttonAlpha =  MathHelper.Clamp( buttonAlpha + alpha,  0, 1);
		for( CButton button : buttons ) {
			if( button.layout != null ) {
				button.layout.setAlpha(buttonAlpha);
			}
		}
		
	}
	void setButtonAlpha(float alpha) {
		buttonAlpha =  MathHelper.Clamp( alpha,  0, 1);
		for( CButton button : buttons ) {
			if( button.layout != null ) {
				button.layout.setAlpha(buttonAlpha);
			}
		}
	}
	
	/**
	 * Only this method skips duplicates; addButtonFromLayout appends without checking.
	 */
	void addButton(CButton button) {
		if( buttons.contains(button) == false)
			buttons.add(button);
	}
	
	/**
	 * layout must be non-null; a name not found yields null and adds nothing.
	 */
	CButton addButtonFromLayout(CLayoutObj layout, String name) {
		CLayoutObj obj = layout.getObjByName(name);
		CButton button = CButton.createButtonFromLayoutObject(obj);
		if( button == null )
			return null;
		buttons.add(button);
		return button;
	}
	
	Color tmpColor = new Color();
	
	/**
	 * The previous focus is recorded before the membership check, so a button from another
	 * container still updates lastActiveButton but changes no flags. Passing null clears every
	 * flag.
	 */
	public void setButtonActive(CButton newActiveButton) {
		if( newActiveButton != null) {
			CButton active = getActiveButton();
			if( active != newActiveButton )
				lastActiveButton = active;
			if( !buttons.contains(newActiveButton))
				return;    	
		}
	
		Iterator<CButton> buttonsIterator = buttons.iterator();
		while(buttonsIterator.hasNext()) {        
			CButton b                   = buttonsIterator.next();
			b.isActive  = false;
		}
		if( newActiveButton != null )
			newActiveButton.isActive = true;
	 }
	
	/**
	 * Returns the first flagged button in insertion order, or null when none is focused.
	 */
	CButton getActiveButton() {
		for ( CButton b : buttons ) {
			if( b.isActive == true)
				return b;
		}
		return null;
	}
	
	CButton update(float elapsedTime, InputState input) {
		
		// A tap counts on release, when a touch existed last frame and none does now, so the
		// position comes from the previous state.
		if( mainGame.currentToucheState.AnyTouch() == false && mainGame.previousToucheState.AnyTouch() == true ) {
			
			Vector2 pos = mainGame.previousToucheState.Position(0);
			
			Iterator<CButton> it = buttons.iterator();
			while( it.hasNext() ) {
				CButton b = it.next();
				// The first visible hit in insertion order wins; with several textures the state
				// advances and wraps, so with 3 textures state 2 becomes 0.
				if( b.visible == true && b.Intersects(pos) ) {	

					int ssize = b.texture.size();
					if( ssize > 1 ) {	
						b.state ++;
						if( (b.state) > ssize -1 )
							b.state = 0;
					}
					return b;
				}
			}
		}
		if( input == null)
			return null;
		
		// The gamepad button cycles the focused button's state the same way and returns it, or
		// null when nothing is focused; the stick is then ignored for this call.
		if( input.gamepadButton == true) {
			CButton b =  getActiveButton();
			if( b != null ) {
				int ssize = b.texture.size();
				if( ssize > 1 ) {	
					b.state ++;
					if( (b.state) > ssize -1 )
						b.state = 0;
				}
			}
			return b;
		}
		// The x and y checks are not exclusive, so a diagonal stick can apply one horizontal and
		// one vertical move in the same call.
		if( input.xaxis > 0 ) {
			CButton b = getActiveButton();
			if( b != null ) {
				if( b.right != CButton.lastButton) {
					
					CButton tb = b;
			    	while( tb.right != null ) {
			    		
			    		if( tb.right != null && tb.right.visible == true ) {
			    			setButtonActive(tb.right);
			    			break;
			    		}
			    		tb = tb.right;
			    	}
			    	// The walk breaks with tb.right still set when a visible button was found, so
			    	// a null link here means the chain ran out. Focus then wraps to the leftmost
			    	// button, or to the first visible one right of it if the leftmost is hidden.
			    	if( tb.right == null ) {
			    		// wrap around to the leftmost button of the row
			    		tb = b;
			    		while ( tb.left != null)
			    			tb = tb.left;
			    		if( tb.visible == false) {
			    			while( tb.right != null ) {
			    				if( tb.right != null && tb.right.visible == true ) {
			    	    			setButtonActive(tb.right);
			    	    			break;
			    	    		}	
			    				
			    				tb  = tb.right;
			    			}
			    		} else {
			    			setButtonActive(tb);
			    		}
			    		
			    	}
				} else {
					// The link is the sentinel, so focus returns to the previously active button.
					setButtonActive(lastActiveButton);
				}
	    	}
		}
		// Mirror of the rightward move: walk left past hidden buttons, otherwise wrap to the
		// rightmost.
		if( input.xaxis < 0 ) {
			CButton b = getActiveButton();
			if( b != null ) {
				if( b.left != CButton.lastButton ) {
					
					CButton tb = b;
			    	while( tb.left != null ) {
			    		if( tb.left != null && tb.left.visible == true ) {
			    			setButtonActive(tb.left);
			    			break;
			    		}	
			    		tb = tb.left;
			    	}
			    	if( tb.left == null ) {
			    		tb = b;
			    		while ( tb.right != null)
			    			tb = tb.right;
			    		if( tb.visible == false ) {
			    			while( tb.left != null) {
			    				if( tb.left != null && tb.left.visible == true ) {
			    	    			setButtonActive(tb.left);
			    	    			break;
			    	    		}	
			    				tb = tb.left;
			    			}
			    		} else {
			    			setButtonActive(tb);
			    		}
			    	}
				} else {
					setButtonActive(lastActiveButton);
				}
	    	}
		}
		
		// A negative y moves focus up along top links, wrapping to the bottom end of the column.
		if( input.yaxis < 0 ) {
			CButton b = getActiveButton();
			if( b != null ) {
				if( b.top != CButton.lastButton ) {
					
					CButton tb = b;
			    	while( tb.top != null ) {
			    		if( tb.top != null && tb.top.visible == true ) {
			    			setButtonActive(tb.top);
			    			break;
			    		}	
			    		tb = tb.top;
			    	}
			    	if( tb.top == null ) {
			    		tb = b;
			    		while ( tb.bottom != null)
			    			tb = tb.bottom;
			    		if( tb.visible == false) {
			    			while( tb.top != null) {
			    				if( tb.top != null && tb.top.visible == true ) {
			    	    			setButtonActive(tb.top);
			    	    			break;
			    	    		}	
			    				tb = tb.top;
			    			}
			    		} else {
			    			setButtonActive(tb);
			    		}
			    	}
				} else {
					setButtonActive(lastActiveButton);
				}
	    	}
		}
		
		// A positive y moves focus down along bottom links, wrapping to the top end of the column.
		if( input.yaxis > 0 ) {
			CButton b = getActiveButton();
			if( b != null ) {
				if( b.bottom != CButton.lastButton ) {
					
					CButton tb = b;
			    	while( tb.bottom != null ) {
			    		if( tb.bottom != null && tb.bottom.visible == true ) {
			    			setButtonActive(tb.bottom);
			    			break;
			    		}	
			    		tb = tb.bottom;
			    	}
			    	if( tb.bottom == null ) {
			    		tb = b;
			    		while ( tb.top != null)
			    			tb = tb.top;
			    		if( tb.visible == false) {
			    			while( tb.bottom != null) {
			    				if( tb.bottom != null && tb.bottom.visible == true ) {
			    	    			setButtonActive(tb.bottom);
			    	    			break;
			    	    		}	
			    				tb = tb.bottom;
			    			}
			    		} else {
			    			setButtonActive(tb);
			    		}
			    	}
				} else {
					setButtonActive(lastActiveButton);
				}
			}
		}
		
		
		// Navigation moves focus only, so a call that does not press a button returns null.
		return null;
	}
	
	/**
	 * Below full opacity the colour is tinted once by the container alpha; the button's own alpha
	 * is then applied on top inside CButton.draw.
	 */
	void draw(Color color) {
		if( buttonAlpha < 1.0f ) {
			MiscHelper.getNewColorFromAlpha(color, tmpColor, buttonAlpha);
			for( CButton button : buttons ) {
				if( button.layout == null )
					button.draw(tmpColor);
			}
		} else if( buttonAlpha >= 1.0f) {
			for( CButton button : buttons ) {
				if( button.layout == null )
					button.draw(color);
			}
		}
	}
}
