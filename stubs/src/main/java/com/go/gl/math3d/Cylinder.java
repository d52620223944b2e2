// Stand-in for the com.go.gl engine: a cylinder around the axis through two points, with a radius.
package com.go.gl.math3d;

public class Cylinder {
	private final Point mA = new Point();
	private final Point mB = new Point();
	private float mRadius;

	public Cylinder set(Point a, Point b, float radius) {
		mA.set(a);
		mB.set(b);
		mRadius = radius;
		return this;
	}

	/** Casts the ray against the cylinder's side (its axis unbounded); the nearest hit is recorded in the ray. */
	public boolean intersect(Ray ray) {
		final Vector axis = mB.sub(mA);
		final float axisLen = axis.length();
		if (axisLen == 0) {
			return false;
		}
		final Vector u = axis.mul(1 / axisLen);
		final Vector d = ray.getDirection();
		final Vector w = ray.start.sub(mA);
		final Vector dp = d;
		final float dDotU = d.dot(u);
		final float wDotU = w.dot(u);
		final Vector dPerp = new Vector(dp.x - u.x * dDotU, dp.y - u.y * dDotU, dp.z - u.z * dDotU);
		final Vector wPerp = new Vector(w.x - u.x * wDotU, w.y - u.y * wDotU, w.z - u.z * wDotU);
		final float a = dPerp.dot(dPerp);
		final float b = 2 * dPerp.dot(wPerp);
		final float c = wPerp.dot(wPerp) - mRadius * mRadius;
		if (a < 1e-12f) {
			return false;
		}
		final float disc = b * b - 4 * a * c;
		if (disc < 0) {
			return false;
		}
		final float sq = (float) Math.sqrt(disc);
		final float t1 = (-b - sq) / (2 * a);
		final float t2 = (-b + sq) / (2 * a);
		boolean hit = ray.hit(t1);
		hit |= ray.hit(t2);
		return hit;
	}
}
