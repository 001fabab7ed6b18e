/*
 * A mutable three-component float vector for 3D math. The instance Add, Sub and Mul change this
 * vector in place. The two-argument statics change their first argument. The three-argument
 * statics write into a caller-supplied out vector, so results come without allocating. Normalize
 * scales in place by the inverse of Length.
 */
package com.prilanor.engine;

public class Vector3 {
	public float X;
	public float Y;
	public float Z;
	
	/**
	 * Zero is shared and not final, so using it as the target of any in-place method changes it
	 * for every user.
	 */
	public static Vector3 Zero = new Vector3();
	
	public Vector3(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}
	
	public Vector3()
	{
		X = 0;
		Y = 0;
		Z = 0;
	}
	
	public Vector3(Vector3 vector)
	{
		copyFromVector(vector);
	}

	public void copyFromVector(Vector3 vec)
	{
		this.X = vec.X;
		this.Y = vec.Y;
		this.Z = vec.Z;
	}
	
	public void Sub(Vector3 vector)
	{
		X -= vector.X;
		Y -= vector.Y;
		Z -= vector.Z;	
	}
	
	public void Add(Vector3 vector)
	{
		X += vector.X;
		Y += vector.Y;
		Z += vector.Z;	
	}
	
	public void Mul(float s)
	{
		X *= s;
		Y *= s;
		Z *= s;	
	}
	
	public static void Sub(Vector3 v, Vector3 p)
	{
		v.X -= p.X;
		v.Y -= p.Y;
		v.Z -= p.Z;	
	}
	
	public static void Add(Vector3 v, Vector3 p)
	{
		v.X += p.X;
		v.Y += p.Y;
		v.Z += p.Z;	
	}
	
	public static void Mul(Vector3 v, float s)
	{
		v.X *= s;
		v.Y *= s;
		v.Z *= s;	
	}
	
	public static void Sub(Vector3 v1, Vector3 v2, Vector3 out)
	{
		out.X = v1.X - v2.X;
		out.Y = v1.Y - v2.Y;
		out.Z = v1.Z - v2.Z;	
	}
	
	public static void Add(Vector3 v1, Vector3 v2, Vector3 out)
	{
		out.X = v1.X + v2.X;
		out.Y = v1.Y + v2.Y;
		out.Z = v1.Z + v2.Z;	
	}
	
	public static void Mul(Vector3 v1, float s, Vector3 out)
	{
		out.X = v1.X * s;
		out.Y = v1.Y * s;
		out.Z = v1.Z * s;	
	}	
	
	/**
	 * Euclidean length: for (3,4,0) the root of 9+16+0 gives 5.
	 */
	public float Length()
	{		
		float l = (float) Math.sqrt(X * X + Y * Y + Z * Z);
		if (l == 0)
			return 0;
		return l;
	}
	
	/**
	 * Changes this vector itself and returns it so calls can be chained.
	 */
	public Vector3 Normalize()
	{
		float l = Length();
		
		X *= 1f / l;
		Y *= 1f / l;
		Z *= 1f / l;
		
		return this;
	}
	
	public static Vector3 Cross(Vector3 first, Vector3 second) {
        return new Vector3(first.Y * second.Z - first.Z * second.Y, 
        				   first.Z * second.X - first.X * second.Z ,
        				   first.X * second.Y - first.Y * second.X); 
    }
	
	/**
	 * Out must differ from first and second, because X is written before the Y and Z lines read
	 * it; e.g. (1,0,0) x (0,1,0) gives (0,0,1).
	 */
	public static void Cross(Vector3 first, Vector3 second, Vector3 out) {     
        out.X = first.Y * second.Z - first.Z * second.Y; 
        out.Y = first.Z * second.X - first.X * second.Z ;
        out.Z = first.X * second.Y - first.Y * second.X; 
    }
	
	public float LengthSquared() {
		return (X * X + Y * Y + Z * Z);
	}
	
	public static float Dot(Vector3 vector1, Vector3 vector2)
	{
		return vector1.X * vector2.X + vector1.Y * vector2.Y + vector1.Z * vector2.Z;
	}
	
	public float Dot(Vector3 vector)
	{
		return X * vector.X + Y * vector.Y + Z * vector.Z;
	}
}
