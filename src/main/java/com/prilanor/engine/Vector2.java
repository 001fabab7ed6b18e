/*
 * A mutable 2D float vector. The instance Sub, Add and Mul methods and the two-argument static
 * forms change their first vector in place. The three-argument forms write into Out, which may be
 * one of the inputs because each component is read before it is written.
 */
package com.prilanor.engine;

public class Vector2 
{
	/**
	 * A shared, mutable instance: any in-place operation on it changes it for every user.
	 */
	public static Vector2 Zero = new Vector2();
	public float X;
	public float Y;
	
	public Vector2(float PX,float PY)
	{
		X = PX;
		Y = PY;
	}
	
	public Vector2()
	{
		X=0;
		Y=0;
	}
	
	public Vector2(Vector2 Obj)
	{
		copyFromVector(Obj);
	}	
	
	public void copyFromVector(Vector2  Obj)
	{
		X=Obj.X;
		Y=Obj.Y;
	}
	
	public void Sub(Vector2 B)
	{
		X-= B.X;
		Y-= B.Y;
	}
	
	public void Add(Vector2 B)
	{
		X+= B.X;
		Y+= B.Y;
	}
	
	public void Mul(float B)
	{
		X*= B;
		Y*= B;
	}
	
	
	public static void Sub(Vector2 A,Vector2 B)
	{
		A.X-= B.X;
		A.Y-= B.Y;
	}
	
	public static void Add(Vector2 A,Vector2 B)
	{
		A.X+= B.X;
		A.Y+= B.Y;
	}
	
	public static void Mul(Vector2 A,float B)
	{
		A.X*= B;
		A.Y*= B;
	}
	
	public static void Sub(Vector2 A,Vector2 B,Vector2 Out)
	{
		Out.X= A.X - B.X;
		Out.Y= A.Y - B.Y;
	}
	
	public static void Add(Vector2 A,Vector2 B,Vector2 Out)
	{
		Out.X= A.X + B.X;
		Out.Y= A.Y + B.Y;
	}
	
	public static void Mul(Vector2 A,float B,Vector2 Out)
	{
		Out.X= A.X * B;
		Out.Y= A.Y * B;
	}
	
	
	public float Length()
	{
		float Out = (float)Math.sqrt( (X*X)+(Y*Y));
		
		if(Out==0)
		return 0;
		else
		return Out;
		
	}
	
	/**
	 * Scales this vector in place to unit length and returns it for chaining.
	 */
	public Vector2 Normalize()
	{
		float l = Length();
		
		X*= (1/l);
		Y*=(1/l);
		
		return this;
	}
	
	public float LengthSquared()
	{
		return (X*X)+(Y*Y);
	}
	
	public  float Dot(Vector2 Other)
	{
		return (X*Other.X)+(Y*Other.Y);
	}
}
