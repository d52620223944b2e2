// Stand-in for the com.go.gl engine: a picking ray from an origin through an end point, with the tests pickers use.
package com.go.gl.util;

import com.go.gl.animation.Transformation3D;

public class Ray {
	public final float[] origin = new float[3];
	public final float[] endPoint = new float[3];

	public void setOrigin(float x, float y, float z) {
		origin[0] = x;
		origin[1] = y;
		origin[2] = z;
	}

	public void setEndPoint(float x, float y, float z) {
		endPoint[0] = x;
		endPoint[1] = y;
		endPoint[2] = z;
	}

	/** Writes into local this ray as seen in the space the transformation maps from. */
	public void transformToLocal(Transformation3D t, Ray local) {
		if (t == null) {
			System.arraycopy(origin, 0, local.origin, 0, 3);
			System.arraycopy(endPoint, 0, local.endPoint, 0, 3);
			return;
		}
		t.inverseRotateAndTranslateVector(origin, 0, local.origin, 0, 1);
		t.inverseRotateAndTranslateVector(endPoint, 0, local.endPoint, 0, 1);
	}

	/** Writes the point where the ray crosses the plane z = 0; false when it runs parallel to it. */
	public boolean getPointInSurface(float[] out) {
		final float dz = endPoint[2] - origin[2];
		if (Math.abs(dz) < 1e-6f) {
			return false;
		}
		final float t = -origin[2] / dz;
		out[0] = origin[0] + (endPoint[0] - origin[0]) * t;
		out[1] = origin[1] + (endPoint[1] - origin[1]) * t;
		if (out.length > 2) {
			out[2] = 0;
		}
		return true;
	}

	/** Whether the line of the ray passes within radius of the center. */
	public boolean intersectSphere(Vector3f center, float radius) {
		final float dx = endPoint[0] - origin[0];
		final float dy = endPoint[1] - origin[1];
		final float dz = endPoint[2] - origin[2];
		final float ox = origin[0] - center.x;
		final float oy = origin[1] - center.y;
		final float oz = origin[2] - center.z;
		final float a = dx * dx + dy * dy + dz * dz;
		final float b = 2 * (ox * dx + oy * dy + oz * dz);
		final float c = ox * ox + oy * oy + oz * oz - radius * radius;
		return b * b - 4 * a * c >= 0;
	}

	/** Whether the ray crosses the triangle (a, b, c); bary gets (u, v, t) of the crossing. */
	public boolean intersectTriangle(Vector3f a, Vector3f b, Vector3f c, Vector4f bary) {
		final float dx = endPoint[0] - origin[0];
		final float dy = endPoint[1] - origin[1];
		final float dz = endPoint[2] - origin[2];
		final float e1x = b.x - a.x, e1y = b.y - a.y, e1z = b.z - a.z;
		final float e2x = c.x - a.x, e2y = c.y - a.y, e2z = c.z - a.z;
		final float px = dy * e2z - dz * e2y, py = dz * e2x - dx * e2z, pz = dx * e2y - dy * e2x;
		final float det = e1x * px + e1y * py + e1z * pz;
		if (Math.abs(det) < 1e-9f) {
			return false;
		}
		final float inv = 1 / det;
		final float tx = origin[0] - a.x, ty = origin[1] - a.y, tz = origin[2] - a.z;
		final float u = (tx * px + ty * py + tz * pz) * inv;
		if (u < 0 || u > 1) {
			return false;
		}
		final float qx = ty * e1z - tz * e1y, qy = tz * e1x - tx * e1z, qz = tx * e1y - ty * e1x;
		final float v = (dx * qx + dy * qy + dz * qz) * inv;
		if (v < 0 || u + v > 1) {
			return false;
		}
		final float t = (e2x * qx + e2y * qy + e2z * qz) * inv;
		if (bary != null) {
			bary.set(u, v, t, 1 - u - v);
		}
		return t >= 0;
	}
}
