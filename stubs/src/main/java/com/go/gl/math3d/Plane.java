// Stand-in for the com.go.gl engine: a plane through a point with a normal.
package com.go.gl.math3d;

public class Plane {
	private final Point mPoint;
	private final Vector mNormal;

	public Plane(Point point, Vector normal) {
		mPoint = point;
		mNormal = normal;
	}

	/** Casts the ray against the plane; a hit is recorded in the ray. */
	public boolean intersect(Ray ray) {
		final Vector d = ray.getDirection();
		final float denom = mNormal.dot(d);
		if (Math.abs(denom) < 1e-6f) {
			return false;
		}
		final float t = mNormal.dot(mPoint.sub(ray.start)) / denom;
		return ray.hit(t);
	}
}
