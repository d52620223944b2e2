/*
 * A mutable three-float vector whose methods change it in place; only distance returns a new value
 * and leaves both arguments untouched.
 */
package com.elrilia.model2;

/**
 * A point or direction in model space.
 */
public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setFrom(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public void setZero() {
		x = 0;
		y = 0;
		z = 0;
	}

	public void add(Vector3 v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void scale(float s) {
		x *= s;
		y *= s;
		z *= s;
	}

	/**
	 * Sets this to a + (b - a) * t.
	 */
	public void lerp(Vector3 a, Vector3 b, float t) {
		// Each component is read before it is written, so this may be a or b. Example: a = (0, 0,
		// 0), b = (10, 20, 0) and t = 0.25 give (2.5, 5, 0); t outside 0 to 1 extrapolates.
		x = a.x + (b.x - a.x) * t;
		y = a.y + (b.y - a.y) * t;
		z = a.z + (b.z - a.z) * t;
	}

	/**
	 * Example: (0, 0, 0) to (3, 4, 0) gives 5.
	 */
	public static float distance(Vector3 a, Vector3 b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		float dz = a.z - b.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
