/*
 * Holds a 2D position, rotation angle and per-axis scale, all changed in place. It supports exact
 * equality tests, linear interpolation toward another transform, and composition with a parent
 * transform.
 */
package com.prilanor.engine;

/*
data class
*/
public class Transform
{
	float x = 0;
	float y = 0;
	float angle = 0;//rotation angle
	float scale_x = 1;
	float scale_y = 1;	
	
	Transform()
	{
	
	}
	
	Transform(float pX,float pY,float pangle,float pscalex,float pscaley)
	{
	 x = pX;
	 y = pY;
	 
	 angle = pangle;
	 
	 scale_x = pscalex;
	 scale_y = pscaley;
	}
	
	boolean equal(Transform a)
	{
		 return (x == a.x && y == a.y && angle == a.angle && scale_x == a.scale_x && scale_y == a.scale_y);
	}
	
	boolean nequal(Transform a)
	{
		 return (x != a.x || y != a.y || angle != a.angle || scale_x != a.scale_x || scale_y != a.scale_y);
	}
	
	void lerp(Transform other,float alpha,int angle_lerp)
	{
		x = MathHelper.lerp(x, other.x, alpha); 
		y = MathHelper.lerp(y, other.y, alpha); 
		
		
		// angle_lerp == 0 leaves the angle unchanged
		if(angle_lerp != 0)
		{
			// With a positive angle_lerp and the angle above the target, 360 is added to the
			// target, so the angle keeps increasing: 350 toward 10 moves toward 370. A negative
			// angle_lerp does the reverse, and the result is not wrapped back into range.
			float o_angle = 360.0f;
			if(angle_lerp > 0 && angle > other.angle)
			{
				angle = MathHelper.lerp(angle,other.angle+o_angle, alpha);
				scale_x = MathHelper.lerp(scale_x, other.scale_x, alpha); 
				scale_y = MathHelper.lerp(scale_y, other.scale_y, alpha); 
				// This branch lerps the scale itself before returning, so scale is interpolated
				// exactly once on every path.
				return;
			}
			else if(angle_lerp < 0 && angle < other.angle)
			{
				angle = MathHelper.lerp(angle,other.angle-o_angle, alpha);			
			}
			else
			{
				angle = MathHelper.lerp(angle,other.angle, alpha);	
			}
		}
		
		
		
	
		scale_x = MathHelper.lerp(scale_x, other.scale_x, alpha); 
		scale_y = MathHelper.lerp(scale_y, other.scale_y, alpha); 
	}
	
	void apply_parent_transform(Transform parent)
	{
		 // The child's position is first scaled by the parent's scale; one-element arrays are used
		 // because rotate_point writes its results back through them.
		 x = x * parent.scale_x;
		 y = y * parent.scale_y;

		 // True when exactly one parent axis is mirrored, e.g. scales (-1, 1), which reverses the
		 // direction of rotation.
		 boolean rotate_flip_x = (parent.scale_x < 0) !=  (parent.scale_y < 0);
		
		float xa[] = {x};
		float ya[] = {y};
		MathHelper.rotate_point(xa, ya, parent.angle, parent.x, parent.y, rotate_flip_x);
		x = (xa[0]);
		y = (ya[0]);
		
		// Angles add and scales multiply, so a child at scale 2 under a parent at scale 0.5 ends
		// at 1.
		angle = (angle + parent.angle);
		
		scale_x = (scale_x * parent.scale_x);
		scale_y = (scale_y * parent.scale_y);
	}
	
	
}
