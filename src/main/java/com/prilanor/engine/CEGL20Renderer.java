/*
 * Implements CStateRenderer on OpenGL ES 2.0 with one shader program built in onSurfaceCreated.
 * Enable flags, the colour, matrices, material and lights become uniform writes, and client arrays
 * become generic vertex attributes at locations bound before linking. Both matrices are kept as
 * float copies. Loading either one recomputes projection × model-view and uploads that product
 * together with the model-view, which the shader needs for lighting and fog. Light data lives in
 * flat arrays sized for eight slots, and uploadLights resends all of it after each change. The
 * caching of textures, buffers and blend mode follows CEGL10Renderer.
 */
package com.prilanor.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 renderer: one shader pair stands in for the fixed-function state of
 * CEGL10Renderer (texture units 0 and 1, vertex colours, diffuse lights, the default exp fog).
 * Attribute locations: 0 position, 1 and 2 texture coordinates, 3 colour, 4 normal.
 */
public class CEGL20Renderer extends CStateRenderer {

	/**
	 * Each light adds diffuse × light colour × max(n·l, 0), divided by constant + linear·d +
	 * quadratic·d². A light with w = 0 gives l = its xyz, so it acts as a direction. The base
	 * colour is emission plus 0.2 × ambient, and alpha comes from the material diffuse. The fog
	 * factor is exp(−eye distance); at distance 1 colours are scaled by about 0.37.
	 */
	static final String VERTEX_SHADER = "uniform mat4 uMVP, uMV;\n"
			+ "uniform vec4 uLightPos[8], uLightCol[8], uMatAmb, uMatDif, uMatEmi;\n"
			+ "uniform vec3 uLightAtt[8];\n"
			+ "uniform float uLighting;\n"
			+ "attribute vec4 aPos, aCol;\n"
			+ "attribute vec2 aTex0, aTex1;\n"
			+ "attribute vec3 aNorm;\n"
			+ "varying vec4 vCol;\n"
			+ "varying vec2 vTex0, vTex1;\n"
			+ "varying float vFog;\n"
			+ "void main() {\n"
			+ " vec4 p = uMV * aPos;\n"
			+ " vCol = aCol;\n"
			+ " if (uLighting > 0.5) {\n"
			+ "  vec3 n = normalize((uMV * vec4(aNorm, 0.0)).xyz);\n"
			+ "  vec4 c = uMatEmi + uMatAmb * 0.2;\n"
			+ "  for (int i = 0; i < 8; i++) {\n"
			+ "   vec3 l = uLightPos[i].xyz - p.xyz * uLightPos[i].w;\n"
			+ "   float d = max(length(l), 0.0001);\n"
			+ "   c += uMatDif * uLightCol[i] * max(dot(n, l / d), 0.0)"
			+ " / (uLightAtt[i].x + uLightAtt[i].y * d + uLightAtt[i].z * d * d);\n"
			+ "  }\n"
			+ "  vCol = vec4(c.rgb, uMatDif.a) * aCol;\n"
			+ " }\n"
			+ " vTex0 = aTex0;\n"
			+ " vTex1 = aTex1;\n"
			+ " vFog = exp(-length(p.xyz));\n"
			+ " gl_Position = uMVP * aPos;\n"
			+ "}\n";

	/**
	 * The colour is uColor × vertex colour, multiplied by each enabled texture. The alpha test
	 * discards alpha ≤ 0, as the GL_GREATER 0 test in CEGL10Renderer does. Fog only scales rgb
	 * toward black.
	 */
	static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D uTex0, uTex1;\n"
			+ "uniform vec4 uColor;\n"
			+ "uniform vec2 uTexOn;\n"
			+ "uniform float uAlphaTest, uFog;\n"
			+ "varying vec4 vCol;\n"
			+ "varying vec2 vTex0, vTex1;\n"
			+ "varying float vFog;\n"
			+ "void main() {\n"
			+ " vec4 c = uColor * vCol;\n"
			+ " if (uTexOn.x > 0.5) c *= texture2D(uTex0, vTex0);\n"
			+ " if (uTexOn.y > 0.5) c *= texture2D(uTex1, vTex1);\n"
			+ " if (uAlphaTest > 0.5 && c.a <= 0.0) discard;\n"
			+ " if (uFog > 0.5) c.rgb *= vFog;\n"
			+ " gl_FragColor = c;\n"
			+ "}\n";

	/**
	 * The order of this array sets the attribute locations, so reordering it changes what A_POS,
	 * A_TEX, A_COL and A_NORM refer to.
	 */
	static final String[] ATTRIBUTES = { "aPos", "aTex0", "aTex1", "aCol", "aNorm" };
	/**
	 * This order must match the index constants below. uTex0 is not listed, so that sampler keeps
	 * the default value 0 and reads unit 0.
	 */
	static final String[] UNIFORMS = { "uMVP", "uMV", "uColor", "uTexOn", "uAlphaTest", "uFog", "uLighting",
			"uLightPos", "uLightCol", "uLightAtt", "uMatAmb", "uMatDif", "uMatEmi", "uTex1" };
	static final int MVP = 0, MV = 1, COLOR = 2, TEXON = 3, ALPHATEST = 4, FOG = 5, LIGHTING = 6, LIGHTPOS = 7,
			LIGHTCOL = 8, LIGHTATT = 9, MATAMB = 10, MATDIF = 11, MATEMI = 12, TEX1 = 13;
	/**
	 * Coordinates for texture unit n go to location A_TEX + n, so unit 1 uses location 2.
	 */
	static final int A_POS = 0, A_TEX = 1, A_COL = 3, A_NORM = 4;

	/**
	 * Uniform locations, filled after linking and indexed by MVP through TEX1.
	 */
	int[] uniform = new int[UNIFORMS.length];
	/**
	 * Float copies of the current matrices; uploadMatrices recomputes mvp from projection and
	 * modelView.
	 */
	float[] projection = new float[16], modelView = new float[16], mvp = new float[16];
	float[] texOn = new float[2];
	/**
	 * Per slot, 4 floats of position, 4 of colour and 3 of attenuation, for 8 slots.
	 */
	float[] lightPos = new float[32], lightCol = new float[32], lightAtt = new float[24];
	/**
	 * Whether each slot's colour is uploaded; lightCol keeps the colour while the slot is off.
	 */
	boolean[] lightOn = new boolean[maxLights];

	int texture0ID, texture1ID;
	int texCoordUnit = 0;
	int boundBuffer = 0, boundIndexBuffer = 0;

	/**
	 * Without GL ES 2 no view is made and glSurface stays null, so GameActivity takes CEGL10Renderer.
	 */
	CEGL20Renderer(GameActivity mainGame) {
		super(mainGame);
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES 2.0.
		if (((ActivityManager) mainGame.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000)
			CEGL10Renderer.attachSurface(mainGame, this, 2);
	}

	static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	static void setCapability(int cap, boolean enable) {
		if (enable)
			GLES20.glEnable(cap);
		else
			GLES20.glDisable(cap);
	}

	static void setAttribArray(int index, boolean enable) {
		if (enable)
			GLES20.glEnableVertexAttribArray(index);
		else
			GLES20.glDisableVertexAttribArray(index);
	}

	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		// Locations bound before glLinkProgram take effect at this link.
		for (int i = 0; i < ATTRIBUTES.length; i++)
			GLES20.glBindAttribLocation(program, i, ATTRIBUTES[i]);
		GLES20.glLinkProgram(program);
		GLES20.glUseProgram(program);
		for (int i = 0; i < UNIFORMS.length; i++)
			uniform[i] = GLES20.glGetUniformLocation(program, UNIFORMS[i]);
		// uTex1 samples texture unit 1.
		GLES20.glUniform1i(uniform[TEX1], 1);
		// Values the shader reads while an array is off: colour white and the normal +z.
		GLES20.glVertexAttrib4f(A_COL, 1, 1, 1, 1);
		GLES20.glVertexAttrib3f(A_NORM, 0, 0, 1);
		// Material defaults: ambient 0.2, diffuse 0.8, no emission; setMaterial replaces them.
		GLES20.glUniform4f(uniform[MATAMB], 0.2f, 0.2f, 0.2f, 1);
		GLES20.glUniform4f(uniform[MATDIF], 0.8f, 0.8f, 0.8f, 1);
		GLES20.glUniform4f(uniform[MATEMI], 0, 0, 0, 1);
		// Light state is rebuilt for the new context: every slot is off and attenuation is reset.
		lightOn = new boolean[maxLights];
		lightAtt = new float[24];
		// Constant attenuation 1, with linear and quadratic 0, keeps the shader's divisor at 1 for
		// unused slots, so nothing is divided by zero.
		for (int i = 0; i < maxLights; i++)
			lightAtt[i * 3] = 1;
		uploadLights();
		// Both texture flags start at 0, matching the new program's zero uniforms.
		texOn[0] = texOn[1] = 0;
		boundBuffer = boundIndexBuffer = 0;
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		lastBlend = BlendState.AlphaBlend;
		super.onSurfaceCreated(glUnused, config);
		enableTextureMapping(0, true);
	}

	@Override
	public void setViewPort(int x, int y, int width, int height) {
		GLES20.glViewport(x, y, width, height);
	}

	@Override
	public void clearColorBuffer() {
		GLES20.glClearColor(clearColorR, clearColorG, clearColorB, clearColorA);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void clearDepthBuffer() {
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
	}

	void uploadMatrices() {
		// mvp = projection × modelView; it is recomputed on every load so that either matrix can
		// change alone.
		Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
		GLES20.glUniformMatrix4fv(uniform[MVP], 1, false, mvp, 0);
		GLES20.glUniformMatrix4fv(uniform[MV], 1, false, modelView, 0);
	}

	@Override
	public void loadProjectionMatrix(CMatrix matrix) {
		System.arraycopy(matrix.matrix, 0, projection, 0, 16);
		uploadMatrices();
	}

	@Override
	public void loadModelViewMatrix(CMatrix matrix) {
		System.arraycopy(matrix.matrix, 0, modelView, 0, 16);
		uploadMatrices();
	}

	/**
	 * Callers pass (model, view); the projection is mainGame.projectionMatrix.
	 */
	@Override
	public void calcAndSetProjectionModelViewMatrix(CMatrix model, CMatrix view) {
		// The projection is copied without an upload, because loadModelViewMatrix below uploads
		// both matrices with one multiply.
		System.arraycopy(mainGame.projectionMatrix.matrix, 0, projection, 0, 16);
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
		// With an index buffer bound, GL would read buff as an offset into it, so the index buffer
		// is unbound first.
		bindIndexBuffer(0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, buff);
	}

	@Override
	public void drawTriangles(int count) {
		// Reads count indices from the start of the buffer bound by bindIndexBuffer.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	@Override
	public void drawLines(int offset, int count) {
		GLES20.glDrawArrays(GLES20.GL_LINES, offset, count);
	}

	@Override
	public void drawPoints(int offset, int count) {
		GLES20.glDrawArrays(GLES20.GL_POINTS, offset, count);
	}

	@Override
	public void bindTexture(Texture2D tex) {
		// Binds again when either the object or its GL name differs from the cache.
		if (GameActivity.currentTexture0 != tex || texture0ID != tex.texture) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.texture);
			GameActivity.currentTexture0 = tex;
			texture0ID = tex.texture;
		}
	}

	@Override
	public void bindTexture1(Texture2D tex) {
		if (GameActivity.currentTexture1 != tex || texture1ID != tex.texture) {
			// Switches to unit 1 only for the bind, so unit 0 stays active.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.texture);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GameActivity.currentTexture1 = tex;
			texture1ID = tex.texture;
		}
	}

	@Override
	public int createTextureID() {
		int[] id = new int[1];
		GLES20.glGenTextures(1, id, 0);
		return id[0];
	}

	@Override
	public void deleteTexturID(int ID) {
		GLES20.glDeleteTextures(1, new int[] { ID }, 0);
	}

	@Override
	public void setTextureFiltering(int min, int mag) {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);
	}

	@Override
	public void setTextureWrapMode(int sWrapmode, int tWrapmode) {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, sWrapmode);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, tWrapmode);
	}

	/**
	 * Clamped to 0..1 as GLES10's glColor4f does (the game also passes 255).
	 */
	@Override
	public void setSolidColor(float red, float green, float blue, float alpha) {
		super.setSolidColor(red, green, blue, alpha);
		GLES20.glUniform4f(uniform[COLOR], MathHelper.Clamp(red, 0, 1), MathHelper.Clamp(green, 0, 1),
				MathHelper.Clamp(blue, 0, 1), MathHelper.Clamp(alpha, 0, 1));
	}

	@Override
	public void setBlendState(BlendState blend) {
		if (blend != lastBlend) {
			GLES20.glBlendFunc(GLES20.GL_ONE,
					blend == BlendState.Additive ? GLES20.GL_ONE : GLES20.GL_ONE_MINUS_SRC_ALPHA);
			lastBlend = blend;
		}
	}

	@Override
	public void bindBuffer(int ID) {
		if (boundBuffer != ID) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ID);
			boundBuffer = ID;
		}
	}

	@Override
	public void bindIndexBuffer(int ID) {
		if (boundIndexBuffer != ID) {
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ID);
			boundIndexBuffer = ID;
		}
	}

	/**
	 * Restores the binding passed as bound after filling, so the cached binding still matches GL.
	 */
	int createBuffer(int target, int size, Buffer data, int bound) {
		int[] id = new int[1];
		GLES20.glGenBuffers(1, id, 0);
		GLES20.glBindBuffer(target, id[0]);
		GLES20.glBufferData(target, size, data, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(target, bound);
		return id[0];
	}

	@Override
	public int createBuffer(int reserveSize, FloatBuffer initData) {
		return createBuffer(GLES20.GL_ARRAY_BUFFER, reserveSize, initData, boundBuffer);
	}

	@Override
	public int createIndexBuffer(int reserveSize, ShortBuffer initData) {
		return createBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, reserveSize, initData, boundIndexBuffer);
	}

	/**
	 * Writes newSize bytes into the bound buffer at the byte offset.
	 */
	@Override
	public void replaceCurrentBufferWith(int offset, int newSize, FloatBuffer newBuffData) {
		// Writes to whatever GL_ARRAY_BUFFER bindBuffer last bound.
		GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset, newSize, newBuffData);
	}

	@Override
	public void deleteBuffer(int ID) {
		GLES20.glDeleteBuffers(1, new int[] { ID }, 0);
		// GL resets a binding to 0 when its buffer is deleted, so the caches are reset to match.
		if (boundBuffer == ID)
			boundBuffer = 0;
		if (boundIndexBuffer == ID)
			boundIndexBuffer = 0;
	}

	@Override
	public void setVertexPositionsBuffer(FloatBuffer vertexPositions) {
		// Unbinds GL_ARRAY_BUFFER so that the Buffer is read as client memory, not as an offset.
		bindBuffer(0);
		GLES20.glVertexAttribPointer(A_POS, 3, GLES20.GL_FLOAT, false, 0, vertexPositions);
	}

	/**
	 * COpenGex passes (stride, byte offset) into the bound buffer, here and in the three below.
	 */
	@Override
	public void setVertexPositionsBuffer(int stride, int offset) {
		GLES20.glVertexAttribPointer(A_POS, 3, GLES20.GL_FLOAT, false, stride, offset);
	}

	@Override
	public void setTexCoordBuffer(FloatBuffer textureCoordinates) {
		bindBuffer(0);
		GLES20.glVertexAttribPointer(A_TEX, 2, GLES20.GL_FLOAT, false, 0, textureCoordinates);
	}

	/**
	 * For the unit named by the last enableTexCoordArray call (units 0 and 1).
	 */
	@Override
	public void setTexCoordBuffer(int stride, int offset) {
		// The shader has attributes only for units 0 and 1; higher units are ignored.
		if (texCoordUnit < 2)
			GLES20.glVertexAttribPointer(A_TEX + texCoordUnit, 2, GLES20.GL_FLOAT, false, stride, offset);
	}

	@Override
	public void setColorBuffer(int stride, int offset) {
		GLES20.glVertexAttribPointer(A_COL, 4, GLES20.GL_FLOAT, false, stride, offset);
	}

	@Override
	public void setNormaleBuffer(int stride, int offset) {
		GLES20.glVertexAttribPointer(A_NORM, 3, GLES20.GL_FLOAT, false, stride, offset);
	}

	@Override
	public void enableVertexArray(boolean enable) {
		if (vertexArrayEnabled != enable) {
			setAttribArray(A_POS, enable);
			vertexArrayEnabled = enable;
		}
	}

	@Override
	public void enableTexCoordArray(int texUnit, boolean enable) {
		// texCoordUnit is recorded even for higher units, so setTexCoordBuffer ignores them too.
		texCoordUnit = texUnit;
		if (texUnit < 2 && texCoordArrayEnabled[texUnit] != enable) {
			setAttribArray(A_TEX + texUnit, enable);
			texCoordArrayEnabled[texUnit] = enable;
		}
	}

	/**
	 * With the array off, the colour attribute reads white.
	 */
	@Override
	public void enableColorArray(boolean enable) {
		if (colorArrayEnabled != enable) {
			setAttribArray(A_COL, enable);
			colorArrayEnabled = enable;
		}
	}

	@Override
	public void enableNormaleArray(boolean enable) {
		if (normaleArrayEnabled != enable) {
			setAttribArray(A_NORM, enable);
			normaleArrayEnabled = enable;
		}
	}

	@Override
	public void enableTextureMapping(int texUnit, boolean enable) {
		if (texUnit < 2 && textureMappingEnabled[texUnit] != enable) {
			// Both flags travel in one vec2, so both are sent on every change.
			texOn[texUnit] = enable ? 1 : 0;
			GLES20.glUniform2f(uniform[TEXON], texOn[0], texOn[1]);
			textureMappingEnabled[texUnit] = enable;
		}
	}

	@Override
	public void enableAlphaTest(boolean enabled) {
		// The shader treats a flag above 0.5 as on, so 1 enables and 0 disables.
		GLES20.glUniform1f(uniform[ALPHATEST], enabled ? 1 : 0);
		alphaTestEnabled = enabled;
	}

	@Override
	public void setDepthTest(boolean enabled) {
		setCapability(GLES20.GL_DEPTH_TEST, enabled);
		dephtTestEnabled = enabled;
	}

	@Override
	public void setDepthFuncAlways() {
		GLES20.glDepthFunc(GLES20.GL_ALWAYS);
	}

	@Override
	public void setDepthFuncLEqual() {
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
	}

	@Override
	public void enableFog(boolean enable) {
		GLES20.glUniform1f(uniform[FOG], enable ? 1 : 0);
		fogEnabled = enable;
	}

	@Override
	public void enableLighting(boolean enable) {
		GLES20.glUniform1f(uniform[LIGHTING], enable ? 1 : 0);
		lightEnabled = enable;
	}

	@Override
	public void setMaterial(CMaterial mat) {
		// Specular and shininess are not sent, because the shader computes only diffuse lighting.
		if (mat != lastMaterial) {
			GLES20.glUniform4f(uniform[MATAMB], mat.ambient.r, mat.ambient.g, mat.ambient.b, mat.ambient.a);
			GLES20.glUniform4f(uniform[MATDIF], mat.diffuse.r, mat.diffuse.g, mat.diffuse.b, mat.diffuse.a);
			GLES20.glUniform4f(uniform[MATEMI], mat.emission.r, mat.emission.g, mat.emission.b, mat.emission.a);
			lastMaterial = mat;
		}
	}

	/**
	 * A disabled light is sent with colour 0.
	 */
	void uploadLights() {
		// A new zeroed array on each call, so a slot that is off adds nothing in the shader's
		// loop.
		float[] col = new float[32];
		for (int i = 0; i < maxLights; i++)
			if (lightOn[i])
				System.arraycopy(lightCol, i * 4, col, i * 4, 4);
		// Sends all slots whatever changed; one change costs three uniform uploads.
		GLES20.glUniform4fv(uniform[LIGHTPOS], maxLights, lightPos, 0);
		GLES20.glUniform4fv(uniform[LIGHTCOL], maxLights, col, 0);
		GLES20.glUniform3fv(uniform[LIGHTATT], maxLights, lightAtt, 0);
	}

	/**
	 * The shader light of a CLight is its slot in lights; a new light takes the first free slot (-1
	 * when all are taken).
	 */
	int lightSlot(CLight light) {
		int free = -1;
		// Scans from the top down; free ends at the lowest empty index. Example: with slots 1 and
		// 3 empty, a new light gets slot 1.
		for (int i = maxLights - 1; i >= 0; i--) {
			if (lights[i] == light)
				return i;
			if (lights[i] == null)
				free = i;
		}
		// Stores the new light, so setting colour, position or attenuation also claims a slot
		// without turning it on.
		if (free >= 0)
			lights[free] = light;
		return free;
	}

	@Override
	public void enableLight(CLight light) {
		int i = lightSlot(light);
		if (i >= 0) {
			lightOn[i] = true;
			uploadLights();
		}
	}

	@Override
	public void disableLight(CLight light) {
		// Turns off and frees every slot that holds this light; a light with no slot changes
		// nothing.
		for (int i = 0; i < maxLights; i++)
			if (lights[i] == light) {
				lightOn[i] = false;
				lights[i] = null;
				uploadLights();
			}
	}

	@Override
	public void setLightColor(CLight light, float[] col) {
		int i = lightSlot(light);
		if (i >= 0) {
			// Copies the first 4 floats of col into the slot; lightOn decides whether they reach
			// the shader.
			System.arraycopy(col, 0, lightCol, i * 4, 4);
			uploadLights();
		}
	}

	@Override
	public void setLightPos(CLight light, float[] pos) {
		int i = lightSlot(light);
		if (i >= 0) {
			// The position is used as given: the shader compares it with uMV × aPos and does not
			// transform it.
			System.arraycopy(pos, 0, lightPos, i * 4, 4);
			uploadLights();
		}
	}

	/**
	 * index 0, 1, 2: constant, linear, quadratic attenuation.
	 */
	@Override
	public void setAttenuation(CLight light, int index, float factor) {
		int i = lightSlot(light);
		if (i >= 0) {
			// Slot i's attenuation triple starts at i × 3; for example, the quadratic term of slot
			// 2 is lightAtt[8].
			lightAtt[i * 3 + index] = factor;
			uploadLights();
		}
	}
}
