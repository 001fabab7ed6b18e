/*
 * Records 2D draw commands into a fixed pool of preallocated Sprite slots and replays them later.
 * Begin, Draw and DrawString each fill the next free slot of the current batch and then increment
 * that batch's count. Begin entries carry a blend state and an optional transform, Draw entries
 * carry a texture, position, scale, rotation, origin and mesh, and DrawString entries carry a font
 * and its text. Once 1000 slots are used, further calls are dropped without error. drawSpriteBatch
 * replays batch 0 in recording order, setting the renderer's solid color before each non-Begin
 * entry, then resets the count through activeBatch so the next frame starts empty. Meshes built
 * for source and destination rectangles are cached on those rectangles and rebuilt only when
 * missing or flagged by needUpdate.
 */
package com.prilanor.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.prilanor.engine.Sprite.EType;

/**
 * Every recording method follows one pattern: reject a missing texture, load it on first use, fill
 * slot spriteBatchCount[currentSpriteBatch], then increment that counter, so the counter always
 * equals the number of entries recorded since the last reset.
 */
public class SpriteBatch {
	/**
	 * Capacity per batch; each recording method checks count < maxSprites, so the 1001st call in a
	 * frame is ignored silently.
	 */
	final int maxSprites = 1000;
	/**
	 * Only one batch exists, so 0 is the only index that currentSpriteBatch and activeBatch can
	 * use without an ArrayIndexOutOfBoundsException.
	 */
	final int maxSpriteBatchs = 1;
	/**
	 * Rows are batches and columns are reusable slots; a slot's Sprite persists across frames, so
	 * any field a call does not assign keeps the value from that slot's earlier use.
	 */
	Sprite[][] spritebatch;	
	/**
	 * Entries at or beyond a batch's count are leftovers from earlier frames, and drawSpriteBatch
	 * never reads them.
	 */
	int[] spriteBatchCount;
	boolean[] spriteBatchFilled;
	int currentSpriteBatch;
	public boolean updateDone = true;
	public boolean drawDone = true;
	GameActivity gameActivity;
	/**
	 * Shared unit quad, used by every entry recorded without a source rectangle.
	 */
	public VBO quad;
	public SpriteBatch(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
		spritebatch = new Sprite[maxSpriteBatchs][maxSprites];
		for (int i = 0; i < maxSpriteBatchs; i++) {
			spritebatch[i] = new Sprite[maxSprites];
			// Every slot gets a Sprite up front, so recording only overwrites fields and never
			// allocates a Sprite.
			for (int j = 0; j < maxSprites; j++) {
				spritebatch[i][j] = new Sprite(this.gameActivity);
			}
		}

		spriteBatchCount = new int[maxSpriteBatchs];
		spriteBatchFilled = new boolean[maxSpriteBatchs];
		
		quad = new VBO();
		quad.createQuad();
		// Sets the renderer's solid color to opaque white at construction; drawSpriteBatch later
		// overwrites it for each Draw and Font entry.
		GameActivity.Renderer.setSolidColor(1.0f, 1.0f, 1.0f, 1.0f);
	}


	/**
	 * Records a Begin entry with no transform (modelMatrix null) and the given blend state.
	 */
	public void Begin(SpriteSortMode sortMode, BlendState blend) {
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].modelMatrix = null;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Begin;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].blend = blend;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}

	public void Begin(SpriteSortMode sortMode, BlendState blend, CMatrix transformMatrix) {
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			// Stores the caller's matrix object itself, so mutating it before drawSpriteBatch
			// changes the matrix this entry holds.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].modelMatrix = transformMatrix;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Begin;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].blend = blend;
			spriteBatchCount[currentSpriteBatch]++;
			}
	}
	
	/**
	 * Same as the transform overload above, with the blend state fixed to AlphaBlend.
	 */
	public void Begin(CMatrix transformMatrix) {
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].modelMatrix = transformMatrix;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Begin;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].blend = BlendState.AlphaBlend;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}

	/**
	 * Switches the recording target and discards its recorded entries by zeroing its count.
	 */
	public void activeBatch(int batch) {
		// Clears static fields shared by all Sprite instances, so no texture or VBO value from
		// before the switch carries over into the next replay.
		Sprite.lasttexture = null;
		Sprite.lastVBO = null;
		currentSpriteBatch = batch;
		spriteBatchCount[currentSpriteBatch] = 0;
	}

	/**
	 * Copies an entry's RGBA components into the renderer's solid color.
	 */
	void setColor (Color color) {
		GameActivity.Renderer.setSolidColor(color.r, color.g, color.b,
				color.a);
	}

	/**
	 * Draws the whole texture at position with scale 1, no rotation, a zero origin and no sprite
	 * effects.
	 */
	public void Draw(Texture2D texture, Vector2 postion, Color color) {
		// A texture whose handle equals -9999 is skipped like a null one, before any slot is used.
		if (texture == null || texture.texture == -9999) {
			return;
		}
		// isLoaded is set right after makeReady, so each texture is made ready at most once
		// through these methods.
		if (texture.isLoaded == false) {
			texture.makeReady();
			texture.isLoaded = true;
		}
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			// Clears any custom vertex buffer left in this slot by the destination-and-source
			// overload.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].mCustomVertexBuffer = null;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].texture = texture;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  (postion.X) ;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  (postion.Y) ;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			// The slot keeps its own Color instance and fills it through copyColorFrom rather than
			// taking the caller's reference.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(color);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = 1;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = 1;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = 0;	
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = 0;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = 0;	
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Draw;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = SpriteEffects.None;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}

	/**
	 * Stretches the whole texture onto the destination rectangle, placing it at the rectangle's X
	 * and Y, with the scale taken from the texture's Width and Height.
	 */
	public void Draw(Texture2D texture, CRectangle destinationRectangle, Color color) {
		if (texture == null || texture.texture == -9999) {
			return;
		}
		if (texture.isLoaded == false) {
			texture.makeReady();
			texture.isLoaded = true;
		}
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].mCustomVertexBuffer = null;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].texture = texture;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  (destinationRectangle.X) ;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  (destinationRectangle.Y) ;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			// E.g. destination width 64 on a texture Width 32 gives scale 2.0.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = destinationRectangle.Width / texture.Width;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = destinationRectangle.Height / texture.Height;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = 0;	
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(color);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = 0;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = 0;	
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Draw;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = SpriteEffects.None;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}

	/**
	 * Replays the recorded entries in order, then empties the batch for the next frame.
	 */
	public void drawSpriteBatch() {
		// Batch 0 is always replayed, whichever batch activeBatch last selected.
		currentSpriteBatch = 0;
		for (int i = 0; i < maxSprites; i++) {
			// Stops at the recorded count, because slots beyond it hold stale entries from earlier
			// frames.
			if (i >= spriteBatchCount[currentSpriteBatch])
				break;
			// Begin calls never assign a color, so the renderer color is set only for Draw and
			// Font entries.
			if (spritebatch[currentSpriteBatch][i].type != EType.Begin) {
				setColor(spritebatch[currentSpriteBatch][i].color);
			}
			spritebatch[currentSpriteBatch][i].draw();
		}
		// Resets the count to 0 and clears the static Sprite fields, so recording for the next
		// frame starts at slot 0.
		activeBatch(currentSpriteBatch);
	}

	/**
	 * Draws at position, optionally cropped to sourceRectangle, with rotation in radians, an
	 * origin and a uniform zoom; spriteEffects is stored as given.
	 */
	public void Draw(Texture2D texture, Vector2 position,
			CRectangle sourceRectangle, Color color, float rotation, Vector2 origin, float zoom,
			int spriteEffects, int layerDepth) {
		if (texture == null || texture.texture == -9999) {
			return;
		}
		if (texture.isLoaded == false) {
			texture.makeReady();
			texture.isLoaded = true;
		}
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].mCustomVertexBuffer = null;
			// With a null source rectangle, the entry uses the shared quad and so shows the whole
			// texture.
			if (sourceRectangle != null) {
				// The cropped mesh is cached on the rectangle and rebuilt only when it is missing
				// or needUpdate reports a change; beginUpdate and endUpdate bracket the rebuild,
				// and every draw that passes the same rectangle shares one VBO.
				if (sourceRectangle.tmpvbo == null || sourceRectangle.needUpdate()) {
					sourceRectangle.beginUpdate();
					sourceRectangle.tmpvbo = new VBO();
					sourceRectangle.tmpvbo.createQuad();
					// Texture coordinates are the source rectangle divided by hardwareWidth and
					// hardwareHeight, not by Width and Height.
					sourceRectangle.tmpvbo.setQuadWithTexCoords(
							sourceRectangle.X/texture.hardwareWidth, 
							sourceRectangle.Y/texture.hardwareHeight, 
							sourceRectangle.Width/texture.hardwareWidth, 
							sourceRectangle.Height/texture.hardwareHeight);
					sourceRectangle.endUpdate();

				}
				// tmpVbo and vbo both point at the rectangle's cached mesh.
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].tmpVbo = sourceRectangle.tmpvbo;
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].tmpVbo;
			} else {
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			}
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].texture = texture;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  (position.X);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  (position.Y);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(color);
			// Converts radians to degrees, e.g. a rotation of π/2 is stored as 90.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = (float) Math.toDegrees(rotation); 
			// The zoom is applied uniformly to both axes.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = zoom;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = zoom;
			// The origin is stored unscaled here, unlike the destination-and-source overload
			// below, which multiplies it by the scale.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = origin.X;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = origin.Y;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Draw;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = spriteEffects;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}
	
	/**
	 * Like the position overload, but the scale is derived from the destination size and the
	 * origin is scaled to match.
	 */
	public void Draw(Texture2D texture, CRectangle destinationRectangle,
			CRectangle sourceRectangle, Color color, float rotation, Vector2 origin, float layerDepth,
			int spriteEffects, int layerDepth_) {
		if (texture == null || texture.texture == -9999) {
			return;
		}
		if (texture.isLoaded == false) {
			texture.makeReady();
			texture.isLoaded = true;
		}
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			if (sourceRectangle != null) {
				if (sourceRectangle.tmpvbo == null || sourceRectangle.needUpdate()) {
					sourceRectangle.beginUpdate();
					sourceRectangle.tmpvbo = new VBO();
					sourceRectangle.tmpvbo.createQuad();
					sourceRectangle.tmpvbo.setQuadWithTexCoords(
							sourceRectangle.X/texture.hardwareWidth, 
							sourceRectangle.Y/texture.hardwareHeight, 
							sourceRectangle.Width/texture.hardwareWidth, 
							sourceRectangle.Height/texture.hardwareHeight);
					sourceRectangle.endUpdate();
				}
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].tmpVbo = sourceRectangle.tmpvbo;
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].tmpVbo;
			} else {
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			}
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].mCustomVertexBuffer = null;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].texture = texture;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  (destinationRectangle.X);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  (destinationRectangle.Y);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(color);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = (float) Math.toDegrees(rotation); 
			// Divides by hardwareWidth and hardwareHeight, whereas the two-argument destination
			// overload divides by Width and Height.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = destinationRectangle.Width / texture.hardwareWidth;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = destinationRectangle.Height / texture.hardwareHeight;
			// The origin is multiplied by the scale just computed, e.g. origin (16, 8) with scales
			// 2 and 3 becomes (32, 24).
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = origin.X * spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = origin.Y *  spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Draw;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = spriteEffects;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}
	

	
	/**
	 * Sizes the quad through a vertex buffer built from the destination rectangle instead of
	 * through scale, which stays at 1.
	 */
	public void Draw(Texture2D texture, CRectangle destinationRectangle,
			CRectangle sourceRectangle, Color color, float rotation, Vector2 origin,
			int spriteEffects, int layerDepth) {
		if (texture == null || texture.texture == -9999) {
			return;
		}
		if (texture.isLoaded == false) {
			texture.makeReady();
			texture.isLoaded = true;
		}
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			if (sourceRectangle != null) {
				if (sourceRectangle.tmpvbo == null || sourceRectangle.needUpdate()) {
					sourceRectangle.beginUpdate();
					sourceRectangle.tmpvbo = new VBO();
					sourceRectangle.tmpvbo.createQuad();
					sourceRectangle.tmpvbo.setQuadWithTexCoords(
							sourceRectangle.X/texture.hardwareWidth, 
							sourceRectangle.Y/texture.hardwareHeight, 
							sourceRectangle.Width/texture.hardwareWidth, 
							sourceRectangle.Height/texture.hardwareHeight);
					sourceRectangle.endUpdate();
				}
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].tmpVbo = sourceRectangle.tmpvbo;
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].tmpVbo;
			} else {
				spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			}
			// Custom vertex buffer sized to the destination rectangle, scaled to the hardware texture size
			if (destinationRectangle.mCustomVertexBuffer == null || destinationRectangle.needUpdate()) {
				// The buffer lives on the destination rectangle, so repeated draws with an
				// unchanged rectangle reuse it, and the buffer is rebuilt only when it is missing
				// or needUpdate reports a change.
				destinationRectangle.beginUpdate();
				// The float cast forces float division: a destination Width of 100 on a texture
				// with Width 100 and hardwareWidth 128 gives tx2 = 100 * 1.28 = 128.
				float tx2 = (destinationRectangle.Width*((float)texture.hardwareWidth/texture.Width));
				float ty2 = (destinationRectangle.Height*((float)texture.hardwareHeight/texture.Height));
				// Four vertices of (x, y, 1.0): (0,0), (tx2,0), (tx2,ty2), (0,ty2).
				final float[] tmp2 = { 0.0f, 0.0f, 1.0f, tx2, 0.0f, 1.0f,
						tx2, ty2, 1.0f, 0.0f, ty2, 1.0f };
				// 12 floats at 4 bytes each make a 48-byte direct buffer, and native byte order
				// makes the float bytes match the platform.
				final ByteBuffer ibb2 = ByteBuffer.allocateDirect(tmp2.length * 4);
				ibb2.order(ByteOrder.nativeOrder());
				destinationRectangle.mCustomVertexBuffer = ibb2.asFloatBuffer();
				destinationRectangle.mCustomVertexBuffer.put(tmp2);
				((Buffer) destinationRectangle.mCustomVertexBuffer).position(0);
				destinationRectangle.endUpdate();
			}
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			// The slot shares the rectangle's buffer rather than holding its own.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].mCustomVertexBuffer = destinationRectangle.mCustomVertexBuffer;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].texture = texture;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  destinationRectangle.X;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  destinationRectangle.Y;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(color);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = (float) Math.toDegrees(rotation); 
			// Scale stays 1 because the size is already baked into the custom vertices.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = 1;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = 1;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = origin.X;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = origin.Y;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Draw;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = spriteEffects;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}

	/**
	 * Records a text entry with scale applied to both axes, an origin, rotation and sprite
	 * effects.
	 */
	public void DrawString(SpriteFont bitmapFont, String string,
			Vector2 startPosition, Color colour, int rotation, Vector2 origin, float scale,
			int spriteEffects, int currentLayer) {
		// Text is skipped when the font has no texture or its handle equals -9999.
		if (bitmapFont.bitMaptexture == null || bitmapFont.bitMaptexture.texture == -9999) {
			return;
		}
		if (bitmapFont.bitMaptexture.isLoaded == false) {
			// makeReady runs with the activity's textureScaleFactor temporarily set to 1, and the
			// previous value is restored afterwards for other textures.
			float temp = this.gameActivity.textureScaleFactor;
			this.gameActivity.textureScaleFactor = 1;
			bitmapFont.bitMaptexture.makeReady();
			bitmapFont.bitMaptexture.isLoaded = true;
			this.gameActivity.textureScaleFactor = temp;
		}

		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			// A Font entry sets spriteFont and string, but not texture, so the slot's texture
			// field keeps its earlier value.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteFont = bitmapFont;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  (startPosition.X);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  (startPosition.Y);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(colour);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].string = string;
			// drawSpriteBatch sets the renderer color for Font entries just as it does for Draw
			// entries.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Font;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = scale;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = scale;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = origin.X;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = origin.Y;
			// rotation is an int, so only whole radians reach this line, e.g. 1 becomes about 57.3
			// degrees.
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = (float) Math.toDegrees(rotation);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = spriteEffects;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}
	
	/**
	 * Draws text at startPosition with scale 1, no rotation, a zero origin and no sprite effects.
	 */
	public void DrawString(SpriteFont bitmapFont, String string,
			Vector2 startPosition, Color colour) {
		if (bitmapFont.bitMaptexture == null || bitmapFont.bitMaptexture.texture == -9999) {
			return;
		}
		if (bitmapFont.bitMaptexture.isLoaded == false) {
			float temp = this.gameActivity.textureScaleFactor;
			this.gameActivity.textureScaleFactor = 1;
			bitmapFont.bitMaptexture.makeReady();
			bitmapFont.bitMaptexture.isLoaded = true;
			this.gameActivity.textureScaleFactor = temp;
		}

		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].pixelPerfect = GameActivity.pixelPerfect;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteFont = bitmapFont;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].x =  (startPosition.X);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].y =  (startPosition.Y);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].vbo = quad;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].color.copyColorFrom(colour);
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].string = string;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Font;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleX = 1;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].scaleY = 1;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originX = 0;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].originY = 0;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].angle = 0;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].spriteEffects = SpriteEffects.None;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}

	/**
	 * Records a Begin entry with no transform and AlphaBlend.
	 */
	public void Begin() {
		if (spriteBatchCount[currentSpriteBatch] < maxSprites) {
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].modelMatrix = null;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].type = EType.Begin;
			spritebatch[currentSpriteBatch][spriteBatchCount[currentSpriteBatch]].blend = BlendState.AlphaBlend;
			spriteBatchCount[currentSpriteBatch]++;
		}
	}
	
	public void End() {
	}

}
