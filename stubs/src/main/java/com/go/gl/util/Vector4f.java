// Stand-in for the com.go.gl engine: a float vector of four.
package com.go.gl.util;

public class Vector4f {
	public float x;
	public float y;
	public float z;
	public float w;

	public void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
