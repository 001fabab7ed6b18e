/*
 * Connects a GLSurfaceView to the game: as renderer and touch listener it forwards draw, touch,
 * surface-created and surface-changed callbacks to GameActivity. It also keeps a shadow copy of
 * render state (enabled arrays, texture units, solid and clear colors, lights, material and fog).
 * On surface creation it clears held objects and cached flags before handing control to the game,
 * so nothing from the old surface is assumed. set2DMode and set3DMode switch between a sprite
 * setup and a camera-driven 3D setup, and is2DMode guards both, so repeating the current mode
 * applies no state. setUpView rebuilds an orthographic projection from the game's native
 * resolution and loads it together with the model-view product.
 */
package com.prilanor.engine;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CStateRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

	/**
	 * GL10 filter and wrap values for callers to pass to setTextureFiltering and
	 * setTextureWrapMode.
	 */
	public int NEAREST = GL10.GL_NEAREST;
	public int LINEAR = GL10.GL_LINEAR;
	public int CLAMP_TO_EDGE = GL10.GL_CLAMP_TO_EDGE;
	public int REPEAT = GL10.GL_REPEAT;

	/**
	 * Surface whose current width and height setUpView reads; it starts null and must be assigned
	 * before setUpView is called.
	 */
	GLSurfaceView glSurface = null;

	// shaders
	public final int Shader3DNormal = 0;
	/**
	 * Shader IDs for activate3DShader, numbered from 0 with the normal shader above.
	 */
	public final int Shader3DSolidColor = 1;
	public final int Shader3DMultiTexturing = 2;

	GameActivity mainGame;

	/**
	 * Cached state flags; resetStateValues clears most of them on surface creation, but leaves
	 * lastBlend and the depth-test flag as they are.
	 */
	BlendState lastBlend = BlendState.AlphaBlend;
	boolean alphaTestEnabled = false;
	boolean dephtTestEnabled = false;

	boolean colorArrayEnabled = false;
	boolean vertexArrayEnabled = false;
	boolean normaleArrayEnabled = false;
	/**
	 * Sizes both per-unit flag arrays below and Mode3DStates.texCoordArray; it is declared first,
	 * so it is already 4 when those field initializers run.
	 */
	int maxTextureUnits = 4;
	boolean[] texCoordArrayEnabled = new boolean[this.maxTextureUnits];
	boolean[] textureMappingEnabled = new boolean[this.maxTextureUnits];

	/**
	 * Number of light slots the constructor allocates.
	 */
	int maxLights = 8;

	/**
	 * The solid color starts as opaque black here and becomes opaque white in onSurfaceCreated.
	 */
	float solidColorR = 0;
	float solidColorG = 0;
	float solidColorB = 0;
	float solidColorA = 1;

	/**
	 * Clear color, opaque black by default; setClearColor only stores new values in these fields.
	 */
	float clearColorR = 0;
	float clearColorG = 0;
	float clearColorB = 0;
	float clearColorA = 1;

	/**
	 * Scratch matrix that setUpView reuses for the view times model product, so that product needs
	 * no new allocation.
	 */
	CMatrix tmpMatrix = new CMatrix();

	/**
	 * Allocates maxLights empty light slots and keeps the game that every callback forwards to.
	 */
	CStateRenderer(GameActivity mainGame) {
		// create lights
		this.lights = new CLight[maxLights];
		for (int i = 0; i < this.maxLights; i++) {
			this.lights[i] = null;
		}

		this.mainGame = mainGame;
	}

	/**
	 * Drops the camera and every light and marks the renderer as being in 2D, so the next
	 * set3DMode call applies all of its 3D state again.
	 */
	public void disposeObjects() {

		this.currentCamera = null;

		for (int i = 0; i < this.maxLights; i++) {
			this.lights[i] = null;
		}

		this.is2DMode = true;

	}

	/**
	 * Forgets the textures held statically in GameActivity and clears the cached enable flags,
	 * lighting, material and fog, so the cache holds nothing from a previous surface.
	 */
	public void resetStateValues() {

		// TODO reset static variables from sprite and exe
		GameActivity.currentTexture0 = null;
		GameActivity.currentTexture1 = null;
		GameActivity.currentTexture2 = null;

		this.alphaTestEnabled = false;

		this.colorArrayEnabled = false;
		this.vertexArrayEnabled = false;
		this.normaleArrayEnabled = false;

		for (int i = 0; i < this.maxTextureUnits; i++) {
			this.texCoordArrayEnabled[i] = false;
			this.textureMappingEnabled[i] = false;
		}

		// disable all lights
		this.lightEnabled = false;

		this.lastMaterial = null;
		this.lastFogState = null;
	}

	/**
	 * Hands each touch event to the game and returns the game's answer as the consumed flag.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mainGame.onTouch(v, event);
	}

	/**
	 * The game draws every frame itself; the GL10 argument is not used.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {
		mainGame.onDrawFrame();
	}

	/**
	 * The game first computes its viewport from the new size, and its viewport array is then read
	 * as x, y, width, height.
	 */
	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
		this.mainGame.setUpViewPort(width, height);
		this.setViewPort(this.mainGame.viewport[0], this.mainGame.viewport[1],
				this.mainGame.viewport[2], this.mainGame.viewport[3]);
	}

	public void setSolidColor(float red, float green, float blue, float alpha) {
		this.solidColorR = red;
		this.solidColorG = green;
		this.solidColorB = blue;
		this.solidColorA = alpha;

	}

	public void setClearColor(float red, float green, float blue, float alpha) {
		this.clearColorR = red;
		this.clearColorG = green;
		this.clearColorB = blue;
		this.clearColorA = alpha;
	}

	/**
	 * Order matters: objects and cached state are cleared first, then the solid color is set to
	 * white and the vertex array and unit 0 texcoord array are enabled, and only then does the
	 * game's own setup run on top of these defaults.
	 */
	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		this.disposeObjects();// TODO check pack file again to really delete
		// opengl objects
		this.resetStateValues();
		setSolidColor(1, 1, 1, 1);
		this.enableVertexArray(true);
		this.enableTexCoordArray(0, true);
		mainGame.onSurfaceCreated(glUnused, config);

	}

	/**
	 * Builds the 2D view: viewport from the surface size, an orthographic projection from
	 * nativeWidth and nativeHeight with depth range -1 to 1, and an identity view matrix.
	 */
	public void setUpView() {

		this.mainGame.setUpViewPort(this.glSurface.getWidth(),
				this.glSurface.getHeight());
		this.setViewPort(this.mainGame.viewport[0], this.mainGame.viewport[1],
				this.mainGame.viewport[2], this.mainGame.viewport[3]);

		// get new orthographic projection matrix
		CMatrix.orthoM(this.mainGame.projectionMatrix, 0,
				this.mainGame.nativeWidth, this.mainGame.nativeHeight, 0, -1, 1);

		// Keeps a copy of the freshly computed projection in standardProjectionsMatrix.
		this.mainGame.copyMatrix(this.mainGame.projectionMatrix,
				this.mainGame.standardProjectionsMatrix);// backup the manually
															// calculated view
															// state

		CMatrix.setIdentityM(this.mainGame.standardViewMatrix);

		// The identity is copied into viewMatrix, so the working view starts with no transform.
		this.mainGame.copyMatrix(this.mainGame.standardViewMatrix,
				this.mainGame.viewMatrix);

		this.loadProjectionMatrix(this.mainGame.projectionMatrix);
		// The loaded model-view is the product of viewMatrix and modelMatrix; with the identity
		// view it equals the current model matrix.
		CMatrix.multiplyMM(this.tmpMatrix, this.mainGame.viewMatrix,
				this.mainGame.modelMatrix);
		this.loadModelViewMatrix(this.tmpMatrix);

	}

	public void bindBuffer(int ID) {

	}

	public void bindIndexBuffer(int ID) {
	}

	public void drawPoints(int offset, int count) {

	}

	public void drawLines(int offset, int count) {

	}

	public void drawTriangles(int offset, int count) {

	}

	public void drawTriangles(int count, ShortBuffer buff) {

	}

	public void drawTriangles(int count) {

	}

	public void bindTexture(Texture2D tex) {

	}

	public void bindTextureSpecular(Texture2D tex) {

	}

	public void bindTextureNormale(Texture2D tex) {

	}

	public void bindTexture1(Texture2D tex) {

	}

	public void setColorBuffer(int stride, int offset) {

	}

	public void setVertexPositionsBuffer(FloatBuffer vertexPositions) {

	}

	public void setVertexPositionsBuffer(int stride, int offset) {

	}

	public void enableColorArray(boolean enable) {

	}

	public int createBuffer(int reserveSize, FloatBuffer initData) {
		return 0;
	}

	public int createIndexBuffer(int reserveSize, ShortBuffer initData) {
		return 0;
	}

	public void replaceCurrentBufferWith(int offset, int newSize,
			FloatBuffer newBuffData) {

	}

	public void deleteBuffer(int ID) {

	}

	public int createTextureID() {
		return 0;
	}

	public void deleteTexturID(int ID) {

	}

	public void setTextureFiltering(int min, int mag) {

	}

	public void setTextureWrapMode(int sWrapmode, int tWrapmode) {

	}

	public void loadModelViewMatrix(CMatrix matrix) {

	}

	public void loadProjectionMatrix(CMatrix matrix) {

	}

	public void calcAndSetProjectionModelViewMatrix(CMatrix model,
			CMatrix view) {

	}

	public void calcProjectionModelViewMatrixAndDrawTriangles(
			int countIndices, ShortBuffer indexBuff) {

	}

	public void setTexCoordBuffer(FloatBuffer textureCoordinates) {

	}

	public void setTexCoordBuffer(int stride, int offset) {

	}

	public void setBlendState(BlendState blend) {

	}

	public void enableFog(boolean enable) {

	}

	public void setFog(CFogState fog) {

	}

	public void enableTextureMapping(int texUnit, boolean enable) {

	}

	public void enableVertexArray(boolean enable) {

	}

	/**
	 * Last material and fog state applied; resetStateValues sets both to null.
	 */
	CMaterial lastMaterial = null;

	public void setMaterial(CMaterial mat) {

	}

	CFogState lastFogState = null;

	public void activate3DShader(int shaderID) {

	}

	public void setDepthFuncAlways() {

	}

	public void setDepthFuncLEqual() {

	}

	public void clearDepthBuffer() {

	}

	public void clearColorBuffer() {

	}

	public void enableTexCoordArray(int texUnit, boolean enable) {

	}

	public void enableNormaleArray(boolean enable) {

	}

	public void setNormaleBuffer(int stride, int offset) {

	}

	public void enableAlphaTest(boolean enabled) {

	}

	public void setDepthTest(boolean enabled) {

	}

	boolean fogEnabled = false;

	/**
	 * True while in 2D; it starts true and disposeObjects sets it back, so set3DMode does not skip
	 * its setup afterwards.
	 */
	boolean is2DMode = true;

	Mode3DStates mode3DState = new Mode3DStates();

	/**
	 * States applied on entering 3D: alpha test, depth test, the vertex array and texcoord unit 0
	 * on, everything else off.
	 */
	class Mode3DStates {

		boolean alphaTest = true;
		boolean depthTest = true;
		boolean colorArray = false;
		boolean[] texCoordArray;
		boolean vertexArray = true;
		boolean normalArray = false;
		boolean lighting = false;

		/**
		 * Sized by the outer maxTextureUnits, so set3DMode can index it for every unit; only unit
		 * 0 starts enabled.
		 */
		Mode3DStates() {
			texCoordArray = new boolean[maxTextureUnits];
			texCoordArray[0] = true;
		}

	}

	/**
	 * Camera passed to the most recent set3DMode call, or null after disposeObjects.
	 */
	public CCamera currentCamera = null;

	public void setViewPort(int x, int y, int width, int height) {

	}

	/**
	 * Acts only when leaving 3D. Alpha test, color and normal arrays, lighting and depth test are
	 * switched off, and texture mapping plus the texcoord and vertex arrays stay on for unit 0
	 * only. Units 1 to 3 are listed by hand, so the loop bound maxTextureUnits is not used here.
	 */
	public void set2DMode() {
		if (!this.is2DMode) {
			this.is2DMode = true;
			this.enableAlphaTest(false);

			this.enableTextureMapping(0, true);// TODO not really needed if
												// binding all texture mapping
												// state changes?

			this.enableColorArray(false);
			this.enableTexCoordArray(1, false);
			this.enableTexCoordArray(2, false);
			this.enableTexCoordArray(3, false);
			this.enableTexCoordArray(0, true);

			this.enableVertexArray(true);
			this.enableNormaleArray(false);
			this.enableLighting(false);

			// reset matrices (view,model,projection)
			this.mainGame.loadProjectionMatrix(null);
			this.mainGame.loadModelMatrix(null);
			this.mainGame.loadViewMatrix(null);

			this.setDepthTest(false);

		}
	}

	/**
	 * The camera is stored on every call, but its projection, its inverse matrix as view and the
	 * mode3DState flags are applied only when coming from 2D. A second call with another camera
	 * while in 3D therefore updates currentCamera without loading that camera's matrices.
	 */
	public void set3DMode(CCamera cCamera) {
		this.currentCamera = cCamera;

		if (this.is2DMode) {
			this.is2DMode = false;
			this.enableAlphaTest(this.mode3DState.alphaTest);
			this.enableColorArray(this.mode3DState.colorArray);
			for (int i = 0; i < this.maxTextureUnits; i++) {
				this.enableTexCoordArray(i, this.mode3DState.texCoordArray[i]);
			}
			this.enableVertexArray(this.mode3DState.vertexArray);
			this.enableNormaleArray(this.mode3DState.normalArray);

			// load projection and view from the camera
			this.mainGame.loadProjectionMatrix(cCamera.projectionMatrix, true);

			// The inverse of the camera's matrix serves as the view, mapping world coordinates
			// into camera space.
			this.mainGame.loadViewMatrix(cCamera.getInverseMatrix(), true);

			this.setDepthTest(this.mode3DState.depthTest);
			this.enableLighting(this.mode3DState.lighting);

			// TODO fog and all other states

		}

	}

	/**
	 * Global lighting flag; resetStateValues sets it to false.
	 */
	public boolean lightEnabled = false;

	public void enableLighting(boolean enable) {

	}

	/**
	 * One slot per light, up to maxLights, allocated by the constructor and emptied by
	 * disposeObjects.
	 */
	CLight[] lights = null;

	public void enableLight(CLight light) {

	}

	public void setLightColor(CLight light, float[] col) {

	}

	public void setLightPos(CLight light, float[] pos) {

	}

	public void setAttenuation(CLight light, int index, float factor) {

	}

	public void disableLight(CLight light) {

	}

}
