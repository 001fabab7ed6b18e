/*
 * Holds input state for up to two touch pointers: touched flags, pointer count, positions and
 * movement deltas. copyToState writes these values into the other instance's own vectors, so a
 * snapshot shares no Vector2 objects. Position and DeltaPos hand out the live vectors for index 0
 * or 1, and null for any other index.
 */
package com.prilanor.engine;

public class TouchCollection
{
	public boolean[] isTouched ={false,false};
	public int pointerCount = 0;
	Vector2[] Pos = new Vector2[2];
	Vector2[] deltaPos;
	
	public TouchCollection()
	{
		Pos[0] = new Vector2();
		Pos[1] = new Vector2();
		
		deltaPos = new Vector2[2];	
		
		deltaPos[0] = new Vector2();
		deltaPos[1] = new Vector2();
	}
	
	public void copyToState(TouchCollection o)
	{
		o.isTouched[0] = isTouched[0];
		o.isTouched[1] = isTouched[1];
		
		o.pointerCount = pointerCount;
		
		o.Pos[0].X = Pos[0].X;
		o.Pos[0].Y = Pos[0].Y;
		
		o.Pos[1].X = Pos[1].X;
		o.Pos[1].Y = Pos[1].Y;
		
		
		o.deltaPos[0].X = deltaPos[0].X;
		o.deltaPos[0].Y = deltaPos[0].Y;
		
		o.deltaPos[1].X = deltaPos[1].X;
		o.deltaPos[1].Y = deltaPos[1].Y;	
	}
	
	public boolean AnyTouch()
	{
		return (isTouched[0] || isTouched[1]);
	}
	
	public Vector2 Position(int Nr)
	{
		if(Nr > -1 && Nr < 2)
		return Pos[Nr];
		else
		return null;
	}
	
	public Vector2 DeltaPos(int Nr)
	{
		if(Nr > -1 && Nr < 2)
		return deltaPos[Nr];
		else
		return null;
	}
}
