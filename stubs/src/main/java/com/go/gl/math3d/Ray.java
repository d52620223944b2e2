// Stand-in for the com.go.gl engine: a ray from a start point through an end point; a cast records where it first hits.
package com.go.gl.math3d;

public class Ray {
	public final Point start = new Point();
	public final Point end = new Point();
	private final Point mHitPoint = new Point();
	private float mHitDistance = Float.MAX_VALUE;
	private boolean mHit;

	public Ray() {
	}

	public Ray(Point start, Point end) {
		this.start.set(start);
		this.end.set(end);
	}

	public Ray set(Ray r) {
		start.set(r.start);
		end.set(r.end);
		return this;
	}

	public Ray set(Point start, Point end) {
		this.start.set(start);
		this.end.set(end);
		return this;
	}

	/** Copies this ray into r. */
	public Ray setTo(Ray r) {
		r.set(this);
		return r;
	}

	/** This ray mapped by the matrix, as a new ray. */
	public Ray transform(Matrix matrix) {
		return new Ray(matrix.map(start), matrix.map(end));
	}

	public Vector getDirection() {
		return end.sub(start);
	}

	/** Starts a cast: no hit yet. */
	public void startCast() {
		mHit = false;
		mHitDistance = Float.MAX_VALUE;
	}

	/** Records a hit at parameter t along the ray when it is nearer than the hit so far. */
	public boolean hit(float t) {
		if (t < 0 || t >= mHitDistance) {
			return false;
		}
		mHitDistance = t;
		mHit = true;
		final Vector d = getDirection();
		mHitPoint.set(start.x + d.x * t, start.y + d.y * t, start.z + d.z * t);
		return true;
	}

	public boolean isHit() {
		return mHit;
	}

	public Point getHitPoint() {
		return mHitPoint;
	}
}
