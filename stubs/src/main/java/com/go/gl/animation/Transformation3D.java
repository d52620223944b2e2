// Stand-in for the com.go.gl engine: a 4x4 transformation matrix (column-major, as android.opengl.Matrix) with an alpha.
package com.go.gl.animation;

import android.opengl.Matrix;

public class Transformation3D {
	private final float[] mMatrix = new float[16];
	private final float[] mTemp = new float[32];
	private float mAlpha = 1;

	public Transformation3D() {
		clear();
	}

	public Transformation3D clear() {
		Matrix.setIdentityM(mMatrix, 0);
		mAlpha = 1;
		return this;
	}

	public Transformation3D setZero() {
		for (int i = 0; i < 16; i++) {
			mMatrix[i] = 0;
		}
		mAlpha = 1;
		return this;
	}

	public Transformation3D set(Transformation3D t) {
		System.arraycopy(t.mMatrix, 0, mMatrix, 0, 16);
		mAlpha = t.mAlpha;
		return this;
	}

	public Transformation3D set(float[] m, int offset) {
		System.arraycopy(m, offset, mMatrix, 0, 16);
		return this;
	}

	/** Writes the inverse of this transformation into out. */
	public Transformation3D invert(Transformation3D out) {
		if (!Matrix.invertM(out.mMatrix, 0, mMatrix, 0)) {
			Matrix.setIdentityM(out.mMatrix, 0);
		}
		out.mAlpha = mAlpha;
		return out;
	}

	/** Writes where the origin is mapped to. */
	public void mapOrigin(float[] out, int offset) {
		out[offset] = mMatrix[12];
		out[offset + 1] = mMatrix[13];
		out[offset + 2] = mMatrix[14];
	}

	/** Maps one point (x, y, z) from src into dst. */
	public void mapVector(float[] src, int srcOffset, com.go.gl.util.Vector3f dst, int count) {
		float[] out = new float[3];
		mapVector(src, srcOffset, out, 0, 1);
		dst.set(out[0], out[1], out[2]);
	}

	public Transformation3D setFrom(float[] m, int offset) {
		System.arraycopy(m, offset, mMatrix, 0, 16);
		return this;
	}

	public float[] getMatrix() {
		return mMatrix;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public Transformation3D setAlpha(float alpha) {
		mAlpha = alpha;
		return this;
	}

	/** This = this * t, alpha multiplied. */
	public Transformation3D compose(Transformation3D t) {
		multiply(t.mMatrix);
		mAlpha *= t.mAlpha;
		return this;
	}

	private void multiply(float[] rhs) {
		Matrix.multiplyMM(mTemp, 0, mMatrix, 0, rhs, 0);
		System.arraycopy(mTemp, 0, mMatrix, 0, 16);
	}

	public Transformation3D setTranslate(float x, float y) {
		return setTranslate(x, y, 0);
	}

	public Transformation3D setTranslate(float x, float y, float z) {
		Matrix.translateM(mMatrix, 0, x, y, z);
		return this;
	}

	public Transformation3D setScale(float x, float y) {
		return setScale(x, y, 1);
	}

	public Transformation3D setScale(float x, float y, float z) {
		Matrix.scaleM(mMatrix, 0, x, y, z);
		return this;
	}

	public Transformation3D setScale(float x, float y, float px, float py) {
		return setScale(x, y, 1, px, py, 0);
	}

	public Transformation3D setScale(float x, float y, float z, float px, float py, float pz) {
		Matrix.translateM(mMatrix, 0, px, py, pz);
		Matrix.scaleM(mMatrix, 0, x, y, z);
		Matrix.translateM(mMatrix, 0, -px, -py, -pz);
		return this;
	}

	public Transformation3D setRotate(float degrees) {
		return setRotateAxisAngle(degrees, 0, 0, 1);
	}

	public Transformation3D setRotate(float degrees, float px, float py) {
		return setRotateAxisAngle(degrees, 0, 0, 1, px, py, 0);
	}

	public Transformation3D setRotateAxisAngle(float degrees, float x, float y, float z) {
		if (degrees != 0) {
			Matrix.rotateM(mMatrix, 0, degrees, x, y, z);
		}
		return this;
	}

	public Transformation3D setRotateAxisAngle(float degrees, float x, float y, float z, float px, float py, float pz) {
		Matrix.translateM(mMatrix, 0, px, py, pz);
		setRotateAxisAngle(degrees, x, y, z);
		Matrix.translateM(mMatrix, 0, -px, -py, -pz);
		return this;
	}

	/** Maps count points (x, y, z) from src to dst through this matrix. */
	public void mapVector(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
		final float[] m = mMatrix;
		for (int i = 0; i < count; i++) {
			final int s = srcOffset + i * 3;
			final float x = src[s];
			final float y = src[s + 1];
			final float z = src[s + 2];
			final int d = dstOffset + i * 3;
			dst[d] = m[0] * x + m[4] * y + m[8] * z + m[12];
			dst[d + 1] = m[1] * x + m[5] * y + m[9] * z + m[13];
			dst[d + 2] = m[2] * x + m[6] * y + m[10] * z + m[14];
		}
	}

	/** Maps count points (x, y, z) from src to dst through the inverse of this matrix. */
	public void inverseRotateAndTranslateVector(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
		final float[] inv = new float[16];
		if (!Matrix.invertM(inv, 0, mMatrix, 0)) {
			Matrix.setIdentityM(inv, 0);
		}
		for (int i = 0; i < count; i++) {
			final int s = srcOffset + i * 3;
			final float x = src[s];
			final float y = src[s + 1];
			final float z = src[s + 2];
			final int d = dstOffset + i * 3;
			dst[d] = inv[0] * x + inv[4] * y + inv[8] * z + inv[12];
			dst[d + 1] = inv[1] * x + inv[5] * y + inv[9] * z + inv[13];
			dst[d + 2] = inv[2] * x + inv[6] * y + inv[10] * z + inv[14];
		}
	}

	/** Writes the position of the eye (the origin of the space before this transformation) in this space. */
	public void getEyePosition(float[] position, int offset) {
		inverseRotateAndTranslateVector(new float[3], 0, position, offset, 1);
	}
}
