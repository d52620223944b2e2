/*
 * A quaternion with public components that starts as the identity rotation. setFromEuler builds it
 * from three angles, and slerpFrom interpolates between two quaternions.
 */
package com.elrilia.model2;

/**
 * A rotation as a unit quaternion (x, y, z, w).
 */
public class Quaternion {
	public float x;
	public float y;
	public float z;
	public float w = 1.0F;

	/**
	 * Rotation by the Euler angles of the vector, in radians: x about the x axis first, then y,
	 * then z (the order of ModelLoader.eulerToMatrix).
	 */
	public void setFromEuler(Vector3 euler) {
		// Works on half angles. Example: (0, 0, π/2) gives cy = sy = 0.7071 with cr = cp = 1, so w
		// = 0.7071, z = 0.7071 and x = y = 0.
		double cr = Math.cos(euler.x * 0.5);
		double sr = Math.sin(euler.x * 0.5);
		double cp = Math.cos(euler.y * 0.5);
		double sp = Math.sin(euler.y * 0.5);
		double cy = Math.cos(euler.z * 0.5);
		double sy = Math.sin(euler.z * 0.5);
		w = (float) (cr * cp * cy + sr * sp * sy);
		x = (float) (sr * cp * cy - cr * sp * sy);
		y = (float) (cr * sp * cy + sr * cp * sy);
		z = (float) (cr * cp * sy - sr * sp * cy);
	}

	/**
	 * Sets this to the spherical interpolation from a (t = 0) to b (t = 1), the short way round.
	 */
	public void slerpFrom(Quaternion a, Quaternion b, float t) {
		// b is copied into locals so that negating it below never changes the caller's quaternion.
		float bx = b.x;
		float by = b.y;
		float bz = b.z;
		float bw = b.w;
		double cos = a.x * bx + a.y * by + a.z * bz + a.w * bw;
		// q and -q are the same rotation; flipping b when the dot product is negative makes the
		// path take the shorter arc.
		if (cos < 0) {
			cos = -cos;
			bx = -bx;
			by = -by;
			bz = -bz;
			bw = -bw;
		}
		double ka;
		double kb;
		// When the two are almost equal, sin is near 0, so a plain linear blend replaces the
		// division. Example: a = identity, b = (0, 0, 0.7071, 0.7071) and t = 0.5 give angle π/4
		// and ka = kb = 0.5412, so z = 0.3827 and w = 0.9239, half the turn.
		if (1.0 - cos > 1e-6) {
			double angle = Math.acos(cos);
			double sin = Math.sin(angle);
			ka = Math.sin((1.0 - t) * angle) / sin;
			kb = Math.sin(t * angle) / sin;
		} else {
			ka = 1.0 - t;
			kb = t;
		}
		float nx = (float) (ka * a.x + kb * bx);
		float ny = (float) (ka * a.y + kb * by);
		float nz = (float) (ka * a.z + kb * bz);
		float nw = (float) (ka * a.w + kb * bw);
		// The fields are written only after all four results exist, so this may be a or b.
		x = nx;
		y = ny;
		z = nz;
		w = nw;
	}
}
