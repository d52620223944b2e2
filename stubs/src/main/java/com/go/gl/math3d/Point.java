// Stand-in for the com.go.gl engine: a point in 3D space.
package com.go.gl.math3d;

public class Point {
	public float x;
	public float y;
	public float z;

	public Point() {
	}

	public Point(float x, float y) {
		this(x, y, 0);
	}

	public Point(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Point set(Point p) {
		return set(p.x, p.y, p.z);
	}

	/** The vector from p to this point. */
	public Vector sub(Point p) {
		return new Vector(x - p.x, y - p.y, z - p.z);
	}

	public Point add(Vector v) {
		return new Point(x + v.x, y + v.y, z + v.z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
