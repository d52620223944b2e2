// Stand-in for the com.go.gl engine: math constants.
package com.go.gl.math3d;

public class Math3D {
	public static final float PI = (float) Math.PI;
}
