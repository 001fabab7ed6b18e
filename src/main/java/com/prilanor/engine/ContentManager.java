/*
 * Manages 1000 texture slots, each able to hold a Texture2D whose ID is set to its slot index,
 * plus reference-counted lists of textures and sprite fonts shared by name. A load takes the first
 * empty slot. Managed loads first look for an existing entry by case-insensitive name and raise
 * its count; the matching delete lowers the count and disposes only when it falls below 1.
 * makeReady and goSleep move textures between loaded and sleeping, and isLoaded makes each
 * transition run at most once.
 */
package com.prilanor.engine;

import java.util.Iterator;
import java.util.Vector;

public class ContentManager {
	GameActivity mainGame;

	/**
	 * Fills every slot with an empty TextureObj up front, so the loops can test the texture field
	 * without null-checking the slot itself.
	 */
	ContentManager(GameActivity mainGame) {
		this.textureObjects = new TextureObj[maxTextureObjects];
		for (int i = 0; i < maxTextureObjects; i++) {
			this.textureObjects[i] = new TextureObj();
		}
		this.mainGame = mainGame;
	}

	/**
	 * Fixed slot count; loads return null once every slot holds a texture.
	 */
	final int maxTextureObjects = 1000;

	TextureObj[] textureObjects;

	/**
	 * Takes the first free slot and loads with textureScaleFactor forced to 1, so the texture
	 * keeps its source size; the previous factor is put back afterwards. Returns null when no slot
	 * is free.
	 */
	public Texture2D LoadTexture2DInRAMOnly(String textureName) {
		for (int i = 0; i < maxTextureObjects; i++) {
			if (this.textureObjects[i].texture == null) {
				// backup textureScale factor
				float tmpScaleFactor = this.mainGame.textureScaleFactor;
				// create non resized textures always to make things easier
				this.mainGame.textureScaleFactor = 1;
				this.textureObjects[i].texture = Texture2D
						.loadTexture2DinRAMOnly(this.mainGame, textureName);
				// restore textureScale factor
				this.mainGame.textureScaleFactor = tmpScaleFactor;

				this.textureObjects[i].texture.file = textureName;
				this.textureObjects[i].texture.isLoaded = true;
				this.textureObjects[i].texture.ID = i;
				return this.textureObjects[i].texture;
			}
		}
		return null;
	}

	// slot of the texture object collection
	class TextureObj {
		/**
		 * Marks slots tracked in managedTextureList; deleteTexture releases these through the
		 * reference count.
		 */
		boolean isManaged = false;
		Texture2D texture = null;
	}

	/**
	 * Entries shared by name; count is the number of loads not yet matched by a delete.
	 */
	Vector<ManagedTexture2D> managedTextureList = new Vector<ContentManager.ManagedTexture2D>();
	Vector<ManagedSpriteFont> managedSpriteFontList = new Vector<ContentManager.ManagedSpriteFont>();

	/**
	 * Uses the same slot search as LoadTexture2DInRAMOnly but keeps the current scale factor; a
	 * failed load leaves the slot empty and returns null.
	 */
	public Texture2D LoadTexture2D(String textureName) {
		for (int i = 0; i < maxTextureObjects; i++) {
			if (this.textureObjects[i].texture == null) {
				// TODO check if texture already opened in pack file, load from
				// raw data then
				// TODO looks like the textures are not set correct in the zip ,
				// can be error in sprite deployment
				this.textureObjects[i].texture = Texture2D
						.loadTexture2D(this.mainGame, textureName);
				if (this.textureObjects[i].texture == null) {
					return null;
				}
				this.textureObjects[i].texture.file = textureName;
				this.textureObjects[i].texture.isLoaded = true;
				this.textureObjects[i].texture.ID = i;
				return this.textureObjects[i].texture;
			}
		}
		return null;
	}

	class ManagedSpriteFont {
		SpriteFont font;
		String name;
		int count = 0;
		boolean isLoaded = true;
	}

	class ManagedTexture2D {
		Texture2D texture;
		String name;
		int count = 0;
	}

	/**
	 * Returns the loaded font whose name matches case-insensitively and counts one more user;
	 * otherwise it loads the font and registers it with count 1. A failed load registers nothing.
	 */
	public SpriteFont LoadSpriteFont(String fontName) {
		// search already loaded fonts for managed font
		Iterator<ManagedSpriteFont> iter = managedSpriteFontList.iterator();
		while (iter.hasNext()) {
			ManagedSpriteFont currItem = iter.next();

			if (currItem.name.equalsIgnoreCase(fontName)) {
				// TODO really check for duplicated names?
				// no other texture allowed with the same path/name
				currItem.count++;
				return currItem.font;
			}

		}// next

		SpriteFont newFont = loadSpriteFont(fontName);

		if (newFont == null) {
			return null;
		} else {
			ManagedSpriteFont newMan = new ManagedSpriteFont();
			newMan.font = newFont;
			newMan.name = "" + fontName;
			newMan.count = 1;
			managedSpriteFontList.add(newMan);
			return newFont;
		}

	}

	SpriteFont loadSpriteFont(String fontName) {
		return SpriteFont.loadSpriteFont(this.mainGame, this, fontName);
	}

	/**
	 * Like LoadSpriteFont, but a new texture also occupies a slot through LoadTexture2D.
	 */
	public Texture2D LoadManagedTexture2D(String textureName) {
		// search already loaded textures for managed texture
		Iterator<ManagedTexture2D> iter = managedTextureList.iterator();
		while (iter.hasNext()) {
			ManagedTexture2D currItem = iter.next();

			if (currItem.name.equalsIgnoreCase(textureName)) {
				// TODO really check for duplicated names?
				// no other texture allowed with the same path/name
				currItem.count++;
				return currItem.texture;
			}

		}// next

		Texture2D newTex = LoadTexture2D(textureName);
		if (newTex == null) {
			return null;
		} else {
			ManagedTexture2D newMan = new ManagedTexture2D();
			newMan.texture = newTex;
			newMan.name = "" + textureName;
			newMan.count = 1;
			this.managedTextureList.add(newMan);
			// Marking the slot as managed makes deleteTexture go through the reference count for
			// this texture.
			this.textureObjects[newTex.ID].isManaged = true;
			return newTex;
		}
	}

	/**
	 * Matches by identity, not by name. When the count drops below 1 the font is disposed and
	 * removed, and the method returns at once, so the iterator is not used after the list changed.
	 */
	public void deleteSpriteFont(SpriteFont font) {
		Iterator<ManagedSpriteFont> iter = managedSpriteFontList.iterator();
		while (iter.hasNext()) {
			ManagedSpriteFont currItem = iter.next();

			if (currItem.font == font) {
				currItem.count--;
				if (currItem.count < 1) {
					// delete it
					if (currItem.font != null) {
						currItem.font.dispose();

					}
					currItem.font = null;
					managedSpriteFontList.remove(currItem);
					return;
				} else {
					// still needed, don't delete
					continue;
				}

			}

		}// next

	}

	/**
	 * First clears the static last-bound texture and buffer caches in Sprite and GameActivity, so
	 * none keeps pointing at a texture disposed here. Managed textures are matched by
	 * case-insensitive file name and disposed only when the count drops below 1; unmanaged ones
	 * are disposed and their slot freed at once.
	 */
	public void deleteTexture(Texture2D tex) {
		if (tex == null) {
			return;
		}
		Sprite.lasttexture = null;
		Sprite.lastVBO = null;
		GameActivity.currentTexture0 = null;
		GameActivity.currentTexture1 = null;
		GameActivity.currentTexture2 = null;

		if (this.textureObjects[tex.ID].isManaged) {
			// search already loaded textures
			Iterator<ManagedTexture2D> iter = managedTextureList.iterator();
			while (iter.hasNext()) {
				ManagedTexture2D currItem = iter.next();

				if (currItem.name.equalsIgnoreCase(tex.file)) {

					currItem.count--;
					if (currItem.count < 1) {
						// delete it
						this.textureObjects[tex.ID].texture.dispose();
						this.textureObjects[tex.ID].texture = null;
						this.textureObjects[tex.ID].isManaged = false;
						this.managedTextureList.remove(currItem);
						// Returning right after remove keeps the iterator from stepping over the
						// changed list.
						return;
					}
					// still needed don't delete

				}

			}// next
		} else {
			// NOT managed texture
			this.textureObjects[tex.ID].texture.dispose();
			this.textureObjects[tex.ID].texture = null;
		}
	}

	/**
	 * Works on the slot named by tex.ID, so tex must still occupy its slot; the isLoaded check
	 * makes repeated calls do nothing.
	 */
	public void makeReady(Texture2D tex) {
		if (!this.textureObjects[tex.ID].texture.isLoaded) {
			this.textureObjects[tex.ID].texture.makeReady();
			this.textureObjects[tex.ID].texture.isLoaded = true;
		}
	}

	public void goSleep(Texture2D tex) {
		if (this.textureObjects[tex.ID].texture.isLoaded) {
			this.textureObjects[tex.ID].texture.goSleep();
			this.textureObjects[tex.ID].texture.isLoaded = false;
		}
	}

	/**
	 * Wakes every sleeping texture and rewrites its ID to its slot index, keeping the two in step.
	 */
	public void makeReady() {
		for (int i = 0; i < maxTextureObjects; i++) {
			if (this.textureObjects[i].texture != null
					&& !this.textureObjects[i].texture.isLoaded) {
				this.textureObjects[i].texture.makeReady();
				this.textureObjects[i].texture.isLoaded = true;
				this.textureObjects[i].texture.ID = i;
			}
		}
	}

	/**
	 * Marks every texture as not loaded without calling goSleep, so the next makeReady call runs
	 * makeReady on each of them.
	 */
	public void clearReadyForce() {
		for (int i = 0; i < maxTextureObjects; i++) {
			if (this.textureObjects[i].texture != null) {
				this.textureObjects[i].texture.isLoaded = false;
				this.textureObjects[i].texture.ID = i;
			}
		}
	}

	/**
	 * Puts each loaded texture to sleep; isLoaded keeps textures that are already asleep from
	 * being handled twice.
	 */
	public void goSleep() {
		for (int i = 0; i < maxTextureObjects; i++) {
			if (this.textureObjects[i].texture != null
					&& this.textureObjects[i].texture.isLoaded) {
				this.textureObjects[i].texture.goSleep();
				this.textureObjects[i].texture.isLoaded = false;
			}
		}
	}

}
