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

	public Ray setOrigin(float x, float y, float z) {
		start.set(x, y, z);
		return this;
	}

	public Ray setEndPoint(float x, float y, float z) {
		end.set(x, y, z);
		return this;
	}

	/** Writes this ray, mapped back through the inverse of t, into out. */
	public Ray transformToLocal(com.go.gl.animation.Transformation3D t, Ray out) {
		final float[] p = { start.x, start.y, start.z, end.x, end.y, end.z };
		final float[] q = new float[6];
		t.inverseRotateAndTranslateVector(p, 0, q, 0, 2);
		out.start.set(q[0], q[1], q[2]);
		out.end.set(q[3], q[4], q[5]);
		return out;
	}

	/** Writes where the line through start and end meets the plane z = 0; false when parallel to it. */
	public boolean getPointInSurface(float[] out) {
		final float dz = end.z - start.z;
		if (dz == 0) {
			return false;
		}
		final float t = -start.z / dz;
		out[0] = start.x + (end.x - start.x) * t;
		out[1] = start.y + (end.y - start.y) * t;
		out[2] = 0;
		return true;
	}

	public boolean isHit() {
		return mHit;
	}

	public Point getHitPoint() {
		return mHitPoint;
	}
}
