/*
 * Implements CStateRenderer's drawing interface with fixed-function GLES10 and GLES11 calls,
 * drawing to a GLSurfaceView that the constructor attaches. Most setters compare the request with
 * cached state before calling GL, so repeated requests cost nothing. The cached state covers bound
 * buffers, texture names, blend mode, enabled arrays, capabilities and material. onSurfaceCreated
 * clears the buffer bindings and sets the blend state for the new context before any drawing.
 * Calls that touch texture unit 1 switch back to unit 0 afterwards. CEGL20Renderer reuses
 * attachSurface to build its own view.
 */
package com.prilanor.engine;

import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.x renderer: CStateRenderer's GL methods as fixed-function GLES10/GLES11 calls.
 * Texture unit 0 stays the active and client-active unit between calls, and the matrix mode stays
 * GL_MODELVIEW.
 */
public class CEGL10Renderer extends CStateRenderer {

	/**
	 * GL names last bound on units 0 and 1; bind calls compare them as well as the Texture2D
	 * reference, so a texture that now has a different name is bound again.
	 */
	int texture0ID, texture1ID;
	/**
	 * Unit last named by enableTexCoordArray; setTexCoordBuffer(stride, offset) sets the
	 * coordinate pointer for this unit.
	 */
	int texCoordUnit = 0;
	/**
	 * Buffer names cached as bound to GL_ARRAY_BUFFER and GL_ELEMENT_ARRAY_BUFFER, where 0 means
	 * none; bindBuffer and bindIndexBuffer skip the GL call when the ID already matches.
	 */
	int boundBuffer = 0, boundIndexBuffer = 0;

	CEGL10Renderer(GameActivity mainGame) {
		super(mainGame);
		// Version 1 leaves out setEGLContextClientVersion in attachSurface, so the view's default
		// context is used.
		attachSurface(mainGame, this, 1);
	}

	/**
	 * Creates the GL view for r and puts it, below everything else, into the RelativeLayout that the
	 * activity set as its content view (R.layout.main). That layout becomes mainGame.rl.
	 */
	static void attachSurface(GameActivity mainGame, CStateRenderer r, int glesVersion) {
		r.glSurface = new GLSurfaceView(mainGame);
		// Only versions above 1 set the client version explicitly; CEGL20Renderer passes 2.
		if (glesVersion > 1)
			r.glSurface.setEGLContextClientVersion(glesVersion);
		// Requests RGB565 colour, no alpha, a 16-bit depth buffer and no stencil; without 16-bit
		// mode the view's default config chooser applies.
		if (mainGame.is16BitScreenMode)
			r.glSurface.setEGLConfigChooser(5, 6, 5, 0, 16, 0);
		r.glSurface.setRenderer(r);
		// The renderer receives the touch events for the GL view as well as the draw callbacks.
		r.glSurface.setOnTouchListener(r);
		// Takes the content view's first child as a RelativeLayout; if that child is another type,
		// the cast throws ClassCastException.
		mainGame.rl = (RelativeLayout) ((ViewGroup) mainGame.findViewById(android.R.id.content)).getChildAt(0);
		// Index 0 puts the GL view first in child order, so views added later draw over it.
		mainGame.rl.addView(r.glSurface, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	static void setCapability(int cap, boolean enable) {
		if (enable)
			GLES10.glEnable(cap);
		else
			GLES10.glDisable(cap);
	}

	static void setClientState(int array, boolean enable) {
		if (enable)
			GLES10.glEnableClientState(array);
		else
			GLES10.glDisableClientState(array);
	}

	/**
	 * The 2D state every screen draws with: blending with premultiplied alpha, no depth test,
	 * texturing on unit 0.
	 */
	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		// A new surface brings a new context with nothing bound, so the caches are cleared; a
		// stale non-zero value would make bindBuffer skip a real bind.
		boundBuffer = boundIndexBuffer = 0;
		GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		GLES10.glDepthFunc(GLES10.GL_LEQUAL);
		// Once enableAlphaTest turns the test on, fragments with alpha 0 are dropped.
		GLES10.glAlphaFunc(GLES10.GL_GREATER, 0);
		GLES10.glEnable(GLES10.GL_BLEND);
		// GL_ONE as the source factor expects colours already multiplied by alpha. lastBlend
		// records AlphaBlend so that setBlendState(AlphaBlend) makes no GL call.
		GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		lastBlend = BlendState.AlphaBlend;
		// The base setup runs after the GL state above is set. enableTextureMapping then turns on
		// GL_TEXTURE_2D for unit 0 only if the cached flag for unit 0 is off.
		super.onSurfaceCreated(glUnused, config);
		enableTextureMapping(0, true);
	}

	@Override
	public void setViewPort(int x, int y, int width, int height) {
		GLES10.glViewport(x, y, width, height);
	}

	@Override
	public void clearColorBuffer() {
		GLES10.glClearColor(clearColorR, clearColorG, clearColorB, clearColorA);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void clearDepthBuffer() {
		GLES10.glClear(GLES10.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void loadProjectionMatrix(CMatrix matrix) {
		// Switches to the projection stack only for this load, then returns to GL_MODELVIEW, which
		// loadModelViewMatrix relies on.
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadMatrixf(matrix.matrix, 0);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
	}

	@Override
	public void loadModelViewMatrix(CMatrix matrix) {
		// Loads into the current stack, which stays GL_MODELVIEW between calls.
		GLES10.glLoadMatrixf(matrix.matrix, 0);
	}

	/**
	 * Callers pass (model, view). The projection is reloaded each time, since mainGame.projectionMatrix
	 * is also changed in place.
	 */
	@Override
	public void calcAndSetProjectionModelViewMatrix(CMatrix model, CMatrix view) {
		loadProjectionMatrix(mainGame.projectionMatrix);
		// tmpMatrix = view × model, so each vertex is moved by the model matrix first and then by
		// the camera view.
		CMatrix.multiplyMM(tmpMatrix, view, model);
		loadModelViewMatrix(tmpMatrix);
	}

	@Override
	public void calcProjectionModelViewMatrixAndDrawTriangles(int countIndices, ShortBuffer indexBuff) {
		calcAndSetProjectionModelViewMatrix(mainGame.modelMatrix, mainGame.viewMatrix);
		drawTriangles(countIndices, indexBuff);
	}

	/**
	 * The first argument is the index count (Sprite passes 6).
	 */
	@Override
	public void drawTriangles(int count, ShortBuffer buff) {
		// With an index buffer bound, GL would read the indices argument as an offset into that
		// buffer, so the index buffer is unbound first.
		bindIndexBuffer(0);
		GLES10.glDrawElements(GLES10.GL_TRIANGLES, count, GLES10.GL_UNSIGNED_SHORT, buff);
	}

	@Override
	public void drawTriangles(int count) {
		// Reads count indices from the start of the buffer bound by bindIndexBuffer; the caller
		// must bind that buffer first.
		GLES11.glDrawElements(GLES10.GL_TRIANGLES, count, GLES10.GL_UNSIGNED_SHORT, 0);
	}

	@Override
	public void drawLines(int offset, int count) {
		GLES10.glDrawArrays(GLES10.GL_LINES, offset, count);
	}

	@Override
	public void drawPoints(int offset, int count) {
		GLES10.glDrawArrays(GLES10.GL_POINTS, offset, count);
	}

	@Override
	public void bindTexture(Texture2D tex) {
		// Binds again when either the object or its GL name differs from the cache, for example
		// when a texture was recreated under a new name.
		if (GameActivity.currentTexture0 != tex || texture0ID != tex.texture) {
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex.texture);
			GameActivity.currentTexture0 = tex;
			texture0ID = tex.texture;
		}
	}

	@Override
	public void bindTexture1(Texture2D tex) {
		if (GameActivity.currentTexture1 != tex || texture1ID != tex.texture) {
			// Unit 1 is reached by switching the active unit and back, so unit 0 stays active for
			// every other texture call.
			GLES10.glActiveTexture(GLES10.GL_TEXTURE1);
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex.texture);
			GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
			GameActivity.currentTexture1 = tex;
			texture1ID = tex.texture;
		}
	}

	@Override
	public int createTextureID() {
		int[] id = new int[1];
		GLES10.glGenTextures(1, id, 0);
		return id[0];
	}

	@Override
	public void deleteTexturID(int ID) {
		GLES10.glDeleteTextures(1, new int[] { ID }, 0);
	}

	@Override
	public void setTextureFiltering(int min, int mag) {
		// These parameters apply to the texture bound on the active unit, which is unit 0, so
		// bindTexture must come first.
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, min);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, mag);
	}

	@Override
	public void setTextureWrapMode(int sWrapmode, int tWrapmode) {
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, sWrapmode);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, tWrapmode);
	}

	@Override
	public void setSolidColor(float red, float green, float blue, float alpha) {
		// The base class keeps the colour so that enableColorArray(false) can send it again.
		super.setSolidColor(red, green, blue, alpha);
		GLES10.glColor4f(red, green, blue, alpha);
	}

	@Override
	public void setBlendState(BlendState blend) {
		if (blend != lastBlend) {
			// Both modes weight the source by 1. Additive also weights the destination by 1, while
			// AlphaBlend scales it by 1 minus source alpha.
			GLES10.glBlendFunc(GLES10.GL_ONE,
					blend == BlendState.Additive ? GLES10.GL_ONE : GLES10.GL_ONE_MINUS_SRC_ALPHA);
			lastBlend = blend;
		}
	}

	@Override
	public void bindBuffer(int ID) {
		if (boundBuffer != ID) {
			GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, ID);
			boundBuffer = ID;
		}
	}

	@Override
	public void bindIndexBuffer(int ID) {
		if (boundIndexBuffer != ID) {
			GLES11.glBindBuffer(GLES11.GL_ELEMENT_ARRAY_BUFFER, ID);
			boundIndexBuffer = ID;
		}
	}

	/**
	 * Creates a buffer, fills it with size bytes as GL_STATIC_DRAW, then restores the binding
	 * passed as bound, so the cached binding for target still matches GL.
	 */
	int createBuffer(int target, int size, Buffer data, int bound) {
		int[] id = new int[1];
		GLES11.glGenBuffers(1, id, 0);
		GLES11.glBindBuffer(target, id[0]);
		GLES11.glBufferData(target, size, data, GLES11.GL_STATIC_DRAW);
		GLES11.glBindBuffer(target, bound);
		return id[0];
	}

	@Override
	public int createBuffer(int reserveSize, FloatBuffer initData) {
		return createBuffer(GLES11.GL_ARRAY_BUFFER, reserveSize, initData, boundBuffer);
	}

	@Override
	public int createIndexBuffer(int reserveSize, ShortBuffer initData) {
		return createBuffer(GLES11.GL_ELEMENT_ARRAY_BUFFER, reserveSize, initData, boundIndexBuffer);
	}

	/**
	 * Writes newSize bytes into the bound buffer at the byte offset.
	 */
	@Override
	public void replaceCurrentBufferWith(int offset, int newSize, FloatBuffer newBuffData) {
		// Writes to whatever GL_ARRAY_BUFFER bindBuffer last bound; no buffer ID is passed.
		GLES11.glBufferSubData(GLES11.GL_ARRAY_BUFFER, offset, newSize, newBuffData);
	}

	@Override
	public void deleteBuffer(int ID) {
		GLES11.glDeleteBuffers(1, new int[] { ID }, 0);
		// GL resets a binding to 0 when its buffer is deleted, so the caches are reset to match.
		if (boundBuffer == ID)
			boundBuffer = 0;
		if (boundIndexBuffer == ID)
			boundIndexBuffer = 0;
	}

	@Override
	public void setVertexPositionsBuffer(FloatBuffer vertexPositions) {
		// Client-side arrays need GL_ARRAY_BUFFER unbound, or GL would take the pointer as an
		// offset into the bound buffer.
		bindBuffer(0);
		GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertexPositions);
	}

	/**
	 * COpenGex passes (stride, byte offset) into the bound buffer, here and in the three below.
	 */
	@Override
	public void setVertexPositionsBuffer(int stride, int offset) {
		// Reads 3 floats per vertex at offset bytes into the buffer bound by bindBuffer.
		GLES11.glVertexPointer(3, GLES10.GL_FLOAT, stride, offset);
	}

	@Override
	public void setTexCoordBuffer(FloatBuffer textureCoordinates) {
		bindBuffer(0);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, textureCoordinates);
	}

	/**
	 * For the unit named by the last enableTexCoordArray call.
	 */
	@Override
	public void setTexCoordBuffer(int stride, int offset) {
		// Only the pointer call goes to the chosen unit; the client-active unit then returns to 0.
		GLES10.glClientActiveTexture(GLES10.GL_TEXTURE0 + texCoordUnit);
		GLES11.glTexCoordPointer(2, GLES10.GL_FLOAT, stride, offset);
		GLES10.glClientActiveTexture(GLES10.GL_TEXTURE0);
	}

	@Override
	public void setColorBuffer(int stride, int offset) {
		GLES11.glColorPointer(4, GLES10.GL_FLOAT, stride, offset);
	}

	@Override
	public void setNormaleBuffer(int stride, int offset) {
		GLES11.glNormalPointer(GLES10.GL_FLOAT, stride, offset);
	}

	@Override
	public void enableVertexArray(boolean enable) {
		if (vertexArrayEnabled != enable) {
			setClientState(GLES10.GL_VERTEX_ARRAY, enable);
			vertexArrayEnabled = enable;
		}
	}

	@Override
	public void enableTexCoordArray(int texUnit, boolean enable) {
		texCoordUnit = texUnit;
		// texUnit is used as an index without a range check, so it must be a valid index into
		// texCoordArrayEnabled.
		if (texCoordArrayEnabled[texUnit] != enable) {
			GLES10.glClientActiveTexture(GLES10.GL_TEXTURE0 + texUnit);
			setClientState(GLES10.GL_TEXTURE_COORD_ARRAY, enable);
			GLES10.glClientActiveTexture(GLES10.GL_TEXTURE0);
			texCoordArrayEnabled[texUnit] = enable;
		}
	}

	/**
	 * Switching the colour array off restores the solid colour.
	 */
	@Override
	public void enableColorArray(boolean enable) {
		if (colorArrayEnabled != enable) {
			setClientState(GLES10.GL_COLOR_ARRAY, enable);
			colorArrayEnabled = enable;
			// Sends the solid colour from setSolidColor again, so drawing without the colour array
			// uses that colour.
			if (!enable)
				GLES10.glColor4f(solidColorR, solidColorG, solidColorB, solidColorA);
		}
	}

	@Override
	public void enableNormaleArray(boolean enable) {
		if (normaleArrayEnabled != enable) {
			setClientState(GLES10.GL_NORMAL_ARRAY, enable);
			normaleArrayEnabled = enable;
		}
	}

	@Override
	public void enableTextureMapping(int texUnit, boolean enable) {
		if (textureMappingEnabled[texUnit] != enable) {
			GLES10.glActiveTexture(GLES10.GL_TEXTURE0 + texUnit);
			setCapability(GLES10.GL_TEXTURE_2D, enable);
			GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
			textureMappingEnabled[texUnit] = enable;
		}
	}

	@Override
	public void enableAlphaTest(boolean enabled) {
		if (alphaTestEnabled != enabled) {
			setCapability(GLES10.GL_ALPHA_TEST, enabled);
			alphaTestEnabled = enabled;
		}
	}

	@Override
	public void setDepthTest(boolean enabled) {
		// Not cached: every call sets the capability.
		setCapability(GLES10.GL_DEPTH_TEST, enabled);
		dephtTestEnabled = enabled;
	}

	@Override
	public void setDepthFuncAlways() {
		GLES10.glDepthFunc(GLES10.GL_ALWAYS);
	}

	@Override
	public void setDepthFuncLEqual() {
		GLES10.glDepthFunc(GLES10.GL_LEQUAL);
	}

	@Override
	public void enableFog(boolean enable) {
		// Not cached, like setDepthTest.
		setCapability(GLES10.GL_FOG, enable);
		fogEnabled = enable;
	}

	@Override
	public void enableLighting(boolean enable) {
		if (lightEnabled != enable) {
			setCapability(GLES10.GL_LIGHTING, enable);
			lightEnabled = enable;
		}
	}

	static void setMaterialColor(int pname, Color c) {
		// Makes a new four-float array of r, g, b and a for each call.
		GLES10.glMaterialfv(GLES10.GL_FRONT_AND_BACK, pname, new float[] { c.r, c.g, c.b, c.a }, 0);
	}

	@Override
	public void setMaterial(CMaterial mat) {
		// Compares references, so changing the fields of the material that is already set sends
		// nothing until a different material is set.
		if (mat != lastMaterial) {
			setMaterialColor(GLES10.GL_AMBIENT, mat.ambient);
			setMaterialColor(GLES10.GL_DIFFUSE, mat.diffuse);
			setMaterialColor(GLES10.GL_EMISSION, mat.emission);
			setMaterialColor(GLES10.GL_SPECULAR, mat.specular);
			GLES10.glMaterialf(GLES10.GL_FRONT_AND_BACK, GLES10.GL_SHININESS, mat.specularPower);
			lastMaterial = mat;
		}
	}

	/**
	 * The GL light of a CLight is its slot in lights; a new light takes the first free slot (-1 when
	 * all are taken).
	 */
	int lightSlot(CLight light) {
		// Scans from the top down. A light that already has a slot returns at once; otherwise free
		// ends at the lowest empty index. Example: with slots 0 and 2 empty, a new light gets slot
		// 0.
		int free = -1;
		for (int i = maxLights - 1; i >= 0; i--) {
			if (lights[i] == light)
				return i;
			if (lights[i] == null)
				free = i;
		}
		// The new light is stored here, so setLightColor, setLightPos or setAttenuation also claim
		// a slot without turning the light on.
		if (free >= 0)
			lights[free] = light;
		return free;
	}

	@Override
	public void enableLight(CLight light) {
		int i = lightSlot(light);
		if (i >= 0)
			GLES10.glEnable(GLES10.GL_LIGHT0 + i);
	}

	@Override
	public void disableLight(CLight light) {
		// Turns off and frees every slot that holds this light; a light with no slot changes
		// nothing.
		for (int i = 0; i < maxLights; i++)
			if (lights[i] == light) {
				GLES10.glDisable(GLES10.GL_LIGHT0 + i);
				lights[i] = null;
			}
	}

	@Override
	public void setLightColor(CLight light, float[] col) {
		int i = lightSlot(light);
		if (i >= 0)
			GLES10.glLightfv(GLES10.GL_LIGHT0 + i, GLES10.GL_DIFFUSE, col, 0);
	}

	@Override
	public void setLightPos(CLight light, float[] pos) {
		int i = lightSlot(light);
		if (i >= 0)
			GLES10.glLightfv(GLES10.GL_LIGHT0 + i, GLES10.GL_POSITION, pos, 0);
	}

	/**
	 * index 0, 1, 2: constant, linear, quadratic attenuation.
	 */
	@Override
	public void setAttenuation(CLight light, int index, float factor) {
		int i = lightSlot(light);
		if (i >= 0)
			GLES10.glLightf(GLES10.GL_LIGHT0 + i, GLES10.GL_CONSTANT_ATTENUATION + index, factor);
	}
}
