/*
 * Axis-aligned rectangle with a float origin and size, used for hit tests, which also carries a
 * snapshot of its geometry and cached vertex data. needUpdate compares the geometry with the
 * snapshot, endUpdate stores the snapshot, and beginUpdate clears the cached buffers.
 */
package com.prilanor.engine;

import java.nio.FloatBuffer;

public class CRectangle {
   public CRectangle() {
	super();
	X=0;
	Y=0;
	Width=0;
	Height=0;
}

public CRectangle(float iX,float iY,float iWidth,float iHeight) {
	super();
	X=iX;
	Y=iY;
	Width=iWidth;
	Height=iHeight;
	
	
}

public CRectangle(int iX,int iY,int iWidth,int iHeight) {
	super();
	X=iX;
	Y=iY;
	Width=iWidth;
	Height=iHeight;
	
}
public CRectangle(Vector2 pos,float iWidth,float iHeight) {
	super();
	X=pos.X;
	Y=pos.Y;
	Width=iWidth;
	Height=iHeight;
	
}

public void endUpdate()
{
	iX=X;	
	iY=Y;	
	iWidth=Width;	
	iHeight=Height;	
}
/**
 * Until endUpdate first runs, every snapshot field is 0, so a rectangle with any nonzero field
 * reports that it needs an update.
 */
public boolean needUpdate()
{
	if (iX!=X)return true;
	if (iY!=Y)return true;
	if (iWidth!=Width)return true;
	if (iHeight!=Height)return true;
	return false;
}

public float iX,iY,iWidth,iHeight;
public void copyFromRectangle(CRectangle src)
{
	this.X=src.X;
	this.Y=src.Y;
	this.Width=src.Width;
	this.Height=src.Height;
}

VBO tmpvbo=null;
void beginUpdate()
{
	tmpvbo=null;
	mCustomVertexBuffer=null;
	
}

public float X,Y,Width,Height;
FloatBuffer mCustomVertexBuffer = null;

/**
 * Edges are inclusive: a rectangle at X 0 with width 10 and one at X 10 touch, and they count as
 * intersecting.
 */
public boolean Intersects(CRectangle r)
{
	if(r.X+r.Width<X)
	{
		return false;
	}
	if(r.X>X+Width)
	{
		return false;
	}
	if(r.Y+r.Height<Y)
	{
		return false;
	}
	if(r.Y>Y+Height)
	{
		return false;
	}
	return true;
}
/**
 * The point tests use the same inclusive bounds, so a point exactly on an edge is inside.
 */
public boolean Intersects(Vector2 v2)
{
	if(v2.X<X)
	{
		return false;
	}
	if(v2.X>X+Width)
	{
		return false;
	}
	if(v2.Y<Y)
	{
		return false;
	}
	if(v2.Y>Y+Height)
	{
		return false;
	}
	return true;
}
public boolean Intersects(float x, float y )
{
	if(x<X)
	{
		return false;
	}
	if(x>X+Width)
	{
		return false;
	}
	if(y<Y)
	{
		return false;
	}
	if(y>Y+Height)
	{
		return false;
	}
	return true;
}

}
