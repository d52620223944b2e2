// Stand-in for the com.go.gl engine: a mesh with its bounds and texture coordinates, drawn by a GLObjectRender.
package com.go.gl.graphics.geometry;

public abstract class GLObject {
	protected float mLeft;
	protected float mTop;
	protected float mRight;
	protected float mBottom;
	protected float mTexLeft = 0;
	protected float mTexTop = 0;
	protected float mTexRight = 1;
	protected float mTexBottom = 1;

	public void setBounds(float left, float top, float right, float bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		onBoundsChange(left, top, right, bottom);
	}

	protected void onBoundsChange(float left, float top, float right, float bottom) {
	}

	/** The bounds of the mesh. */
	public android.graphics.RectF getBounds() {
		return new android.graphics.RectF(mLeft, mTop, mRight, mBottom);
	}

	public float getWidth() {
		return mRight - mLeft;
	}

	public float getHeight() {
		return mBottom - mTop;
	}

	/** The part of the texture laid over the mesh. */
	public void setTexcoords(float left, float top, float right, float bottom) {
		mTexLeft = left;
		mTexTop = top;
		mTexRight = right;
		mTexBottom = bottom;
		onTexcoordsChange(left, top, right, bottom);
	}

	protected void onTexcoordsChange(float left, float top, float right, float bottom) {
	}

	/** Releases the mesh's vertex buffers on the GPU; the stand-in keeps its arrays in memory only, so there is nothing to free. */
	public void clear() {
	}
}
