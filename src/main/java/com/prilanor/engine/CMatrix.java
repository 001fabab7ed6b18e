/*
 * Wraps a 16-float column-major 4x4 matrix in the layout android.opengl.Matrix uses, and hands
 * most operations to that class. Most mutators set the public changed flag, which nothing here
 * clears, so a reader can reset it after consuming a new value. Point transforms read element
 * column*4+row, take translation from indices 12 to 14 and skip the w row, so no perspective
 * divide happens.
 */
package com.prilanor.engine;

import android.opengl.Matrix;

import java.util.Vector;

public class CMatrix {
	public float matrix[]=new float[4*4];
	public boolean changed=true;
	public CMatrix()
	{
		this.setIdentityM();
		changed=true;
	}
	
		public void getRotation(Vector4 rotation)
		{
		        float signX = Math.signum(matrix[0] * matrix[1] * matrix[2] * matrix[3]) < 0.0f ? -1.0f : 1.0f;
		        float signY = Math.signum(matrix[4] * matrix[5] * matrix[6] * matrix[7]) < 0.0f ? -1.0f : 1.0f;
		        float signZ = Math.signum(matrix[8] * matrix[9] * matrix[10] * matrix[11]) < 0.0f ? -1.0f : 1.0f;
		        // signed per-axis scale; computed but not used for the rotation
		        Vector3 scale = new Vector3();
		        scale.X = signX * (float) Math.sqrt(matrix[0] * matrix[0] + matrix[1] * matrix[1] + matrix[2] * matrix[2]);
		        scale.Y = signY * (float) Math.sqrt(matrix[4] * matrix[4] + matrix[5] * matrix[5] + matrix[6] * matrix[6]);
		        scale.Z = signZ * (float) Math.sqrt(matrix[8] * matrix[8] + matrix[9] * matrix[9] + matrix[10] * matrix[10]);
		        // Builds a quaternion from the trace: for the identity, root = 2, W = 1, w4_recip
		        // = 0.25 and X, Y, Z are 0. The diagonal is read as it stands, so the result has
		        // unit length only when the upper 3x3 is a pure rotation; at a trace of -1 or
		        // below, root is 0 or NaN, and so are the components.
		        float root = (float) Math.sqrt(1.0f + matrix[0] + matrix[5] +matrix[10]);
		        rotation.W = root * 0.5f;
		        float w4_recip = 0.5f / root;		        
		        rotation.X = (matrix[6] - matrix[9]) * w4_recip;
		        rotation.Y = (matrix[8] - matrix[2]) * w4_recip;
		        rotation.Z = (matrix[1] - matrix[4]) * w4_recip;
		}
		
		
	
	/**
	 * setScaleM reads this shared instance as its identity source, so writing to it would change
	 * every later setScaleM result.
	 */
	public static CMatrix IdentityMatrix=new CMatrix();
	/**
     * Copies count floats from vecs to rets and transforms each
     * three-float vector in rets by this matrix, treating it as a
     * point (w = 1).
     */
    public void mapVectors(float[] vecs, float[] rets, int count) {
    	// Integer division drops any remainder: with count 7, all seven floats are copied but only
    	// two vectors are transformed, so the seventh float stays as copied.
    	System.arraycopy(vecs, 0, rets, 0, count);
        for (int i=0; i<count/3; i++) {
            vectorMatrixMult(rets, 3*i);
        }
    }

    /**
     * Transforms in place each three-float vector among the first
     * count floats of vecs by this matrix, treating it as a point
     * (w = 1).
     */
    public void mapVectors(float[] vecs, int count) {
        for (int i=0; i<count/3; i++) {
            vectorMatrixMult(vecs, 3*i);
        }
    }
    
    
    /**
     * Appends the transformed triples to aFloats without clearing it; vecs must hold a multiple of
     * three elements, or elementAt throws on the last partial triple.
     */
    public void mapVectors(Vector<Float> vecs, Vector<Float> aFloats) {
        for (int i=0; i<vecs.size(); i+=3) {
        	float x= ((matrix[(0*4)+0] * vecs.elementAt(i+0)) + (matrix[(1*4)+0] * vecs.elementAt(i+1)) + (matrix[(2*4)+0] * vecs.elementAt(i+2)) + (matrix[(3*4)+0] * 1));
        	float y= ((matrix[(0*4)+1] * vecs.elementAt(i+0)) + (matrix[(1*4)+1] * vecs.elementAt(i+1)) + (matrix[(2*4)+1] * vecs.elementAt(i+2)) + (matrix[(3*4)+1] * 1));
        	float z= ((matrix[(0*4)+2] * vecs.elementAt(i+0)) + (matrix[(1*4)+2] * vecs.elementAt(i+1)) + (matrix[(2*4)+2] * vecs.elementAt(i+2)) + (matrix[(3*4)+2] * 1));
        	aFloats.add(x);        	
        	aFloats.add(y);        	
        	aFloats.add(z);        	
        }
    }
    
    public void vectorMatrixMult(Vector3 io_vectors)
    {
    	// All three results go into locals before anything is written back, because each one reads
    	// the original X, Y and Z.
    	float x= ((matrix[(0*4)+0] * io_vectors.X) + (matrix[(1*4)+0] * io_vectors.Y) + (matrix[(2*4)+0] * io_vectors.Z) + (matrix[(3*4)+0] * 1));
    	float y= ((matrix[(0*4)+1] * io_vectors.X) + (matrix[(1*4)+1] * io_vectors.Y) + (matrix[(2*4)+1] * io_vectors.Z) + (matrix[(3*4)+1] * 1));
    	float z= ((matrix[(0*4)+2] * io_vectors.X) + (matrix[(1*4)+2] * io_vectors.Y) + (matrix[(2*4)+2] * io_vectors.Z) + (matrix[(3*4)+2] * 1));
    	io_vectors.X=x;
    	io_vectors.Y=y;
    	io_vectors.Z=z;
    }
    
    public void vectorMatrixMult(float[] io_vectors,int offset)
    {
    	// Same transform on the three floats that start at offset; offset + 2 must lie inside the
    	// array.
    	float x= ((matrix[(0*4)+0] * io_vectors[0+offset]) + (matrix[(1*4)+0] * io_vectors[1+offset]) + (matrix[(2*4)+0] * io_vectors[2+offset]) + (matrix[(3*4)+0] * 1));
    	float y= ((matrix[(0*4)+1] * io_vectors[0+offset]) + (matrix[(1*4)+1] * io_vectors[1+offset]) + (matrix[(2*4)+1] * io_vectors[2+offset]) + (matrix[(3*4)+1] * 1));
    	float z= ((matrix[(0*4)+2] * io_vectors[0+offset]) + (matrix[(1*4)+2] * io_vectors[1+offset]) + (matrix[(2*4)+2] * io_vectors[2+offset]) + (matrix[(3*4)+2] * 1));
    	io_vectors[0+offset]=x;
    	io_vectors[1+offset]=y;
    	io_vectors[2+offset]=z;
    }
    
    
	public static void translateM(CMatrix m,float x,float y,float z)
	{
		Matrix.translateM(m.matrix, 0, x, y, z);
		m.changed=true;
	}
			
	public void copyFrom(CMatrix iObj)
	{
		System.arraycopy(iObj.matrix, 0, this.matrix, 0, this.matrix.length);
		changed=true;
	}

	/**
	 * Scratch buffer shared by every rotateM call: floats 0 to 15 hold the rotation and floats 16
	 * to 31 hold a copy of the target.
	 */
	static float tmpR[]=new float[4*4*2];	
	public static void rotateM(CMatrix mm,float degrees,float x,float y,float z)
	{
		// A zero angle leaves mm and its changed flag untouched.
		if (degrees==0)
		{
			return;
		}	
		Matrix.setRotateM(tmpR, 0, degrees, x, y, z);
		// The copy keeps multiplyMM from reading the array it writes, which android.opengl.Matrix
		// does not allow. The result is mm = old mm × rotation, so the rotation acts on points
		// before the existing transform.
		System.arraycopy(mm.matrix, 0, tmpR, 16, 16);
		Matrix.multiplyMM(mm.matrix, 0, tmpR, 16, tmpR, 0);
		mm.changed=true;
	}

	public static void setRotateM(CMatrix m,float degrees,float x,float y,float z)
	{
		// Zero degrees resets m to identity without computing a rotation.
		if (degrees==0)
		{
			setIdentityM(m);
			return;
		}	
		Matrix.setRotateM(m.matrix, 0, degrees, x, y, z);
		m.changed=true;
	}
	
	public static void setScaleM(CMatrix m,float x,float y,float z)
	{
		// Scales a copy of the identity, so m ends up as a pure scale matrix and its earlier
		// contents are discarded, not scaled.
		Matrix.scaleM(m.matrix, 0, IdentityMatrix.matrix, 0, x, y, z);
	}

	public static void LookAtRH(Vector3 eye, Vector3 center, Vector3 up,CMatrix m)
	{
     	Matrix.setLookAtM(m.matrix,0, eye.X, eye.Y, eye.Z, center.X, center.Y, center.Z, up.X, up.Y, up.Z);
    	m.changed=true;
	}
	
	public static void invertM(CMatrix rm,CMatrix mInv)
	{
		// rm receives the inverse of mInv; the boolean that Matrix.invertM returns for a singular
		// matrix is ignored, and rm is marked changed either way.
		Matrix.invertM(rm.matrix, 0, mInv.matrix, 0);
		rm.changed=true;
	}
	
	public static void orthoM(CMatrix m,float left, float right, float bottom, float top, float near, float far)
	{
		Matrix.orthoM(m.matrix, 0,left, right, bottom, top, near, far);
		m.changed=true;
	}
	
	static public CMatrix orthoM(float left, float right, float bottom, float top, float near, float far)
	{		
		float[] result  = new float[16];
		
		Matrix.orthoM(result, 0,left, right, bottom, top, near, far); 
		 
		CMatrix mu=new CMatrix();
		mu.matrix=result;
		mu.changed=true;
		return mu;
	}
	
	public static CMatrix perspectiveM(float fovy, float aspect, float near, float far)
	{
	    // fovy is the full vertical angle in degrees, and dividing by 360 gives half of it in
	    // radians. With fovy 90, near 1 and far 101: cotan = 1, clip = -100, element 10 = -1.02
	    // and element 14 = -2.02, while the -1 at element 11 copies -z into w.
	    float radians = fovy * (float) Math.PI / 360.0f;
	    float cotan = (float) (1.0 / Math.tan(radians));
	    float clip = near - far;
	    
	    float[] result =
	    {
	            cotan / aspect, 0.0f, 0.0f, 0.0f,
	            0.0f, cotan, 0.0f, 0.0f,
	            0.0f, 0.0f, (far + near) / clip, -1.0f,
	            0.0f, 0.0f, near * far * 2.0f / clip, 0.0f          
	            };
	    
	    CMatrix mu=new CMatrix();
	    mu.matrix=result;
	    mu.changed=true;
		return mu;	    
	}
	
	public static void multiplyMM(CMatrix result,CMatrix lhs, CMatrix rhs)
	{
		Matrix.multiplyMM(result.matrix, 0, lhs.matrix, 0, rhs.matrix, 0);
		result.changed=true;
	}

	
	public void changeElementIndexWith(int index,float value)
	{
		// index follows the column-major layout, column*4 + row, in 0..15; any other value throws
		// ArrayIndexOutOfBoundsException.
		matrix[index]=value;
		changed=true;
	}

	public float getElement(int index)
	{
		return matrix[index];
	}
	public static void setIdentityM(CMatrix m)
	{
		Matrix.setIdentityM(m.matrix, 0);
		m.changed=true;
	}
	
	public void setIdentityM()
	{
		Matrix.setIdentityM(this.matrix, 0);
		this.changed=true;
	}
	
	public static void scaleM(CMatrix m,float x,float y,float z)
	{
		Matrix.scaleM(m.matrix, 0, x, y, z);
		m.changed=true;
	}
	

}
