/*
 * Holds data for vertCount vertices in three flat float arrays, positions as xyz, colors as rgba
 * and texture coordinates as uv, so vertex i starts at index i*3, i*4 and i*2 respectively.
 */
package com.prilanor.engine;

public class CVertices3D {

	int count = 0;
	float[] vert = null;
	float[] color = null;
	float[] tex = null;

	public CVertices3D(int vertCount) {
		this.count = vertCount;
		this.vert = new float[vertCount * 3];

		this.color = new float[vertCount * 4];
		this.tex = new float[vertCount * 2];
	}

	public void setPos(int vert, float x, float y, float z) {
		this.vert[vert * 3] = x;
		this.vert[vert * 3 + 1] = y;
		this.vert[vert * 3 + 2] = z;
	}

	public void setColor(int vert, float r, float g, float b, float a) {
		this.color[vert * 4] = r;
		this.color[vert * 4 + 1] = g;
		this.color[vert * 4 + 2] = b;
		this.color[vert * 4 + 3] = a;
	}

	public void setTexCoord(int vert, float u, float v) {
		this.tex[vert * 2] = u;
		this.tex[vert * 2 + 1] = v;
	}
}
