/*
 * Holds a 4x4 float transform in sixteen public fields and changes it in place. setIdentity,
 * copyFrom and setRotation write the whole matrix, while setTranslation and setScale write only
 * their own entries, so a rotation is set first and the translation after it. setProduct and
 * multiplyBy compose transforms. transformPoint maps a point through the matrix and
 * inverseTransformPoint maps it back; both ignore the bottom row.
 */
package com.elrilia.model2;

/**
 * A 4x4 transform acting on column vectors: mRC is row R, column C, and the translation is
 * (m03, m13, m23).
 */
public class Matrix4 {
	public float m00, m01, m02, m03;
	public float m10, m11, m12, m13;
	public float m20, m21, m22, m23;
	public float m30, m31, m32, m33;

	/**
	 * A new matrix is the identity.
	 */
	public Matrix4() {
		setIdentity();
	}

	public void setIdentity() {
		m00 = 1; m01 = 0; m02 = 0; m03 = 0;
		m10 = 0; m11 = 1; m12 = 0; m13 = 0;
		m20 = 0; m21 = 0; m22 = 1; m23 = 0;
		m30 = 0; m31 = 0; m32 = 0; m33 = 1;
	}

	public void copyFrom(Matrix4 m) {
		m00 = m.m00; m01 = m.m01; m02 = m.m02; m03 = m.m03;
		m10 = m.m10; m11 = m.m11; m12 = m.m12; m13 = m.m13;
		m20 = m.m20; m21 = m.m21; m22 = m.m22; m23 = m.m23;
		m30 = m.m30; m31 = m.m31; m32 = m.m32; m33 = m.m33;
	}

	/**
	 * Sets only the translation column.
	 */
	public void setTranslation(Vector3 v) {
		// Leaves the 3x3 part alone, so it can follow setRotation. A translation set before
		// setRotation is zeroed by it.
		m03 = v.x;
		m13 = v.y;
		m23 = v.z;
	}

	/**
	 * Sets only the diagonal scale factors.
	 */
	public void setScale(float sx, float sy, float sz) {
		// Writes only the three diagonal entries, replacing them instead of multiplying them; on
		// an identity matrix the result is a pure scale.
		m00 = sx;
		m11 = sy;
		m22 = sz;
	}

	/**
	 * Makes this the pure rotation of the quaternion, without translation.
	 */
	public void setRotation(Quaternion q) {
		// Assumes a unit quaternion. Example: q = (0, 0, 0.7071, 0.7071) gives zz = wz = 0.5, so
		// m00 = 0, m01 = -1, m10 = 1 and m11 = 0, a quarter turn that takes the x axis onto y.
		float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z;
		float xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
		float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
		m00 = 1 - 2 * (yy + zz); m01 = 2 * (xy - wz); m02 = 2 * (xz + wy); m03 = 0;
		m10 = 2 * (xy + wz); m11 = 1 - 2 * (xx + zz); m12 = 2 * (yz - wx); m13 = 0;
		m20 = 2 * (xz - wy); m21 = 2 * (yz + wx); m22 = 1 - 2 * (xx + yy); m23 = 0;
		m30 = 0; m31 = 0; m32 = 0; m33 = 1;
	}

	/**
	 * Sets this to a × b; either may be this matrix itself.
	 */
	public void setProduct(Matrix4 a, Matrix4 b) {
		// All sixteen results are computed into locals before any field is written, so a or b
		// being this matrix does not corrupt the later terms.
		float r00 = a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + a.m03 * b.m30;
		float r01 = a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + a.m03 * b.m31;
		float r02 = a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + a.m03 * b.m32;
		float r03 = a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + a.m03 * b.m33;
		float r10 = a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + a.m13 * b.m30;
		float r11 = a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31;
		float r12 = a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22 + a.m13 * b.m32;
		float r13 = a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23 + a.m13 * b.m33;
		float r20 = a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + a.m23 * b.m30;
		float r21 = a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31;
		float r22 = a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32;
		float r23 = a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33;
		float r30 = a.m30 * b.m00 + a.m31 * b.m10 + a.m32 * b.m20 + a.m33 * b.m30;
		float r31 = a.m30 * b.m01 + a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31;
		float r32 = a.m30 * b.m02 + a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32;
		float r33 = a.m30 * b.m03 + a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33;
		m00 = r00; m01 = r01; m02 = r02; m03 = r03;
		m10 = r10; m11 = r11; m12 = r12; m13 = r13;
		m20 = r20; m21 = r21; m22 = r22; m23 = r23;
		m30 = r30; m31 = r31; m32 = r32; m33 = r33;
	}

	/**
	 * Sets this to this × m.
	 */
	public void multiplyBy(Matrix4 m) {
		// For column vectors (this × m)v = this(m v), so m's transform applies first and this one
		// after it.
		setProduct(this, m);
	}

	/**
	 * out = this × in, as a point (translation applied); out may be in.
	 */
	public void transformPoint(Vector3 in, Vector3 out) {
		// in is treated as (x, y, z, 1) and the bottom row is never read. Example: identity with
		// translation (1, 2, 3) takes (1, 1, 1) to (2, 3, 4).
		float x = m00 * in.x + m01 * in.y + m02 * in.z + m03;
		float y = m10 * in.x + m11 * in.y + m12 * in.z + m13;
		float z = m20 * in.x + m21 * in.y + m22 * in.z + m23;
		out.set(x, y, z);
	}

	/**
	 * out = the point that this transform takes to in (this is an affine transform); out may be
	 * in.
	 */
	public void inverseTransformPoint(Vector3 in, Vector3 out) {
		// Removes the translation first, then applies the inverse of the 3x3 part.
		float px = in.x - m03;
		float py = in.y - m13;
		float pz = in.z - m23;
		// The c values are the adjugate of the 3x3 part (its transposed cofactors), so its inverse
		// is c / det.
		float c00 = m11 * m22 - m12 * m21;
		float c01 = m02 * m21 - m01 * m22;
		float c02 = m01 * m12 - m02 * m11;
		float c10 = m12 * m20 - m10 * m22;
		float c11 = m00 * m22 - m02 * m20;
		float c12 = m02 * m10 - m00 * m12;
		float c20 = m10 * m21 - m11 * m20;
		float c21 = m01 * m20 - m00 * m21;
		float c22 = m00 * m11 - m01 * m10;
		// A zero determinant makes inv infinite and the result infinite or NaN. Example: scale 2
		// on the diagonal with translation (2, 0, 0) gives det 8; (6, 4, 2) becomes p = (4, 4, 2)
		// and then (2, 2, 1), which transformPoint takes back to (6, 4, 2).
		float det = m00 * c00 + m01 * c10 + m02 * c20;
		float inv = 1.0F / det;
		out.set((c00 * px + c01 * py + c02 * pz) * inv, (c10 * px + c11 * py + c12 * pz) * inv,
				(c20 * px + c21 * py + c22 * pz) * inv);
	}
}
