// Stand-in for the com.go.gl engine: a grid mesh of divX by divY cells; its vertex positions (x, y, z per vertex, row by row) fill the bounds.
package com.go.gl.graphics.geometry;

public class GLGrid extends GLObject {
	protected final int mDivX;
	protected final int mDivY;
	protected final float[] mPositionArray;
	protected final float[] mTexcoordArray;
	protected final boolean mTexStatic;

	public GLGrid(int divX, int divY, boolean texStatic) {
		mDivX = divX;
		mDivY = divY;
		mTexStatic = texStatic;
		mPositionArray = new float[(divX + 1) * (divY + 1) * 3];
		mTexcoordArray = new float[(divX + 1) * (divY + 1) * 2];
		setTexcoords(0, 0, 1, 1);
	}

	public int getDivX() {
		return mDivX;
	}

	public int getDivY() {
		return mDivY;
	}

	/** Floats in one row of vertices. */
	public int getPositionArrayStride() {
		return (mDivX + 1) * 3;
	}

	/** Moves the vertex of column i, row j to (x, y, z). */
	public void setPosition(int i, int j, float x, float y, float z) {
		final int index = j * getPositionArrayStride() + i * 3;
		mPositionArray[index] = x;
		mPositionArray[index + 1] = y;
		mPositionArray[index + 2] = z;
	}

	public float[] getPositionArray() {
		return mPositionArray;
	}

	/** Lays the vertices evenly over the bounds, at z 0; y grows upward, so rows go from -top to -bottom. */
	@Override
	protected void onBoundsChange(float left, float top, float right, float bottom) {
		int i = 0;
		for (int y = 0; y <= mDivY; y++) {
			float py = top + (bottom - top) * y / mDivY;
			for (int x = 0; x <= mDivX; x++) {
				mPositionArray[i++] = left + (right - left) * x / mDivX;
				mPositionArray[i++] = -py;
				mPositionArray[i++] = 0;
			}
		}
	}

	@Override
	protected void onTexcoordsChange(float left, float top, float right, float bottom) {
		int i = 0;
		for (int y = 0; y <= mDivY; y++) {
			for (int x = 0; x <= mDivX; x++) {
				mTexcoordArray[i++] = left + (right - left) * x / mDivX;
				mTexcoordArray[i++] = top + (bottom - top) * y / mDivY;
			}
		}
	}
}
