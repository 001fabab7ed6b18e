package com.prilanor.engine;

/**
 * matrix places the camera in the world; its inverse is the view matrix.
 */
public class CCamera {
	public CMatrix projectionMatrix = new CMatrix();
	public CMatrix matrix = new CMatrix();
	CMatrix inverseMatrix = new CMatrix();

	public CMatrix getInverseMatrix() {
		CMatrix.invertM(inverseMatrix, matrix);
		return inverseMatrix;
	}
}
