package com.prilanor.engine;

/**
 * A 2D polygon held as Vector2 objects. After construction or copyVerticesTo, count equals
 * vert.length.
 */
public class CVertices2D {

	Vector2[] vert = null;
	int count = 0;

	public CVertices2D(int vertCount) {
		this.count = vertCount;
		this.vert = new Vector2[vertCount];
		for (int i = 0; i < vertCount; i++) {
			this.vert[i] = new Vector2();
		}
	}

	public void setPos(int vertIndex, float x, float y) {
		this.vert[vertIndex].X = x;
		this.vert[vertIndex].Y = y;
	}

	public Vector2 getVertex(int index) {
		return this.vert[index];
	}

	public void copyVerticesTo(CVertices2D to) {
		// Resize the target so the arraycopy below fits exactly. The vectors created here are then
		// replaced by the copied references.
		if (this.count != to.count) {
			// create new vertex array

			for (int i = 0; i < to.count; i++) {
				to.vert[i] = null;
			}
			to.vert = null;
			to.vert = new Vector2[this.count];
			for (int i = 0; i < this.count; i++) {
				to.vert[i] = new Vector2();
			}
			to.count = this.count;
		}

		// copies the references, both objects share the same vectors
		System.arraycopy(this.vert, 0, to.vert, 0, this.count);
	}

	public void translate(Vector2 translation) {
		for (int i = 0; i < this.count; i++) {
			this.vert[i].X += translation.X;
			this.vert[i].Y += translation.Y;
		}
	}

	/**
	 * The angle is in radians, and positive values turn counterclockwise in a y-up frame. Only to
	 * is written, and it needs at least count vertices. Example: (2,0) about (1,0) by pi/2 gives
	 * (1,1).
	 */
	public void getRotatedVertices(float angle, Vector2 fromOrigin,
			CVertices2D to) {

		float angleR = angle;
		float cosAngle = (float) Math.cos(angleR);
		float sinAngle = (float) Math.sin(angleR);

		// translate all vectors from 0,0 coordinate
		for (int i = 0; i < this.count; i++) {
			to.vert[i].X = this.vert[i].X - fromOrigin.X;
			to.vert[i].Y = this.vert[i].Y - fromOrigin.Y;
		}
		for (int i = 0; i < this.count; i++) {
			// rotate vectors
			float xnew = to.vert[i].X * cosAngle - to.vert[i].Y * sinAngle;
			float ynew = to.vert[i].Y * cosAngle + to.vert[i].X * sinAngle;
			to.vert[i].X = xnew;
			to.vert[i].Y = ynew;
		}
		// translate all vectors to old coordinates
		for (int i = 0; i < this.count; i++) {
			to.vert[i].X += fromOrigin.X;
			to.vert[i].Y += fromOrigin.Y;
		}

	}

	/**
	 * Shared scratch vector, so the rectangle test allocates nothing.
	 */
	static Vector2 tmpVector = new Vector2();

	/**
	 * Only the four rectangle corners and its centre are tested. It returns true as soon as one of
	 * them lies inside the polygon.
	 */
	public boolean Intersects(CRectangle rect) {
		// check every intersection point between rectangles and this object

		tmpVector.X = rect.X;
		tmpVector.Y = rect.Y;
		// try out every edge point of the rectangle
		if (this.Intersects(tmpVector))
			return true;
		tmpVector.X = rect.X + rect.Width;
		tmpVector.Y = rect.Y;
		if (this.Intersects(tmpVector))
			return true;
		tmpVector.X = rect.X + rect.Width;
		tmpVector.Y = rect.Y + rect.Height;
		if (this.Intersects(tmpVector))
			return true;
		tmpVector.X = rect.X;
		tmpVector.Y = rect.Y + rect.Height;
		if (this.Intersects(tmpVector))
			return true;
		// try out the middle too
		tmpVector.X = rect.X + rect.Width / 2;
		tmpVector.Y = rect.Y + rect.Height / 2;
		if (this.Intersects(tmpVector))
			return true;

		return false;
	}

	/**
	 * Ray casting: counts the polygon edges crossed by a ray from p toward positive X. With zero
	 * vertices it returns false.
	 */
	public boolean Intersects(Vector2 p) {
		// assume the polygon cannot contained duplicate points

		// if the number of jumps made is odd then the point on the inside

		// if the number of jumps made is even then the point is on the outside

		int jumps = 0;
		// Starting next at the last vertex closes the polygon with the edge from the last vertex
		// to the first.
		int next = this.count - 1;
		for (int vert = 0; vert < this.count; vert++) {

			boolean curYIsHigher = this.vert[vert].Y > p.Y;
			boolean nextYIsHigher = this.vert[next].Y > p.Y;
			if (curYIsHigher != nextYIsHigher) {

				// The division cannot be by zero. This branch runs only when the edge's end points
				// lie on opposite sides of p.Y, so their Y values differ.
				if (p.X < (this.vert[next].X - this.vert[vert].X)
						* (p.Y - this.vert[vert].Y)
						/ (this.vert[next].Y - this.vert[vert].Y)
						+ this.vert[vert].X) {
					jumps++;
				}

			}
			next = vert;

		}// loop
		return ((jumps & 1) == 1);
	}

}
