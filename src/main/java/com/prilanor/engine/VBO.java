package com.prilanor.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One quad in CPU buffers: corners (0,0),(w,0),(w,h),(0,h) at z = 1, as Texture2D lays them,
 * drawn as the two triangles 0,1,2 and 0,2,3.
 */
public class VBO {
	public FloatBuffer mVertexBuffer;
	public FloatBuffer mTexBuffer;
	public ShortBuffer mIndexBuffer;

	public void createQuad() {
		createQuadWithTextureCoords(1, 1, 0, 0, 1, 1);
	}

	/**
	 * u, v is the top left of the source area, w, h its size, all as fractions of the texture.
	 */
	public void setQuadWithTexCoords(float u, float v, float w, float h) {
		mTexBuffer = floatBuffer(new float[] { u, v, u + w, v, u + w, v + h, u, v + h });
	}

	public void createQuadWithTextureCoords(float w, float h, float u, float v, float u2, float v2) {
		mVertexBuffer = floatBuffer(new float[] { 0, 0, 1, w, 0, 1, w, h, 1, 0, h, 1 });
		setQuadWithTexCoords(u, v, u2, v2);
		short[] indices = { 0, 1, 2, 0, 2, 3 };
		mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		mIndexBuffer.put(indices);
		mIndexBuffer.position(0);
	}

	static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
