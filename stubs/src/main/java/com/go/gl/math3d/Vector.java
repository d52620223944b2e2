// Stand-in for the com.go.gl engine: a vector in 3D space.
package com.go.gl.math3d;

public class Vector {
	public float x;
	public float y;
	public float z;

	public Vector() {
	}

	public Vector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public float dot(Vector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public Vector mul(float s) {
		return new Vector(x * s, y * s, z * s);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
}
