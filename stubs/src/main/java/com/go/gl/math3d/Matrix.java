// Stand-in for the com.go.gl engine: a 4x4 matrix (column-major, as android.opengl.Matrix).
package com.go.gl.math3d;

public class Matrix {
	public final float[] m = new float[16];

	public Matrix() {
		android.opengl.Matrix.setIdentityM(m, 0);
	}

	public Matrix set(float[] values, int offset) {
		System.arraycopy(values, offset, m, 0, 16);
		return this;
	}

	/** The point p mapped by this matrix. */
	public Point map(Point p) {
		return new Point(m[0] * p.x + m[4] * p.y + m[8] * p.z + m[12], m[1] * p.x + m[5] * p.y + m[9] * p.z + m[13],
				m[2] * p.x + m[6] * p.y + m[10] * p.z + m[14]);
	}
}
