// Stand-in for the com.go.gl engine: an off-screen target of a size that views draw into between bind and unbind; its content is a drawable of that size.
package com.go.gl.graphics;

import android.graphics.Bitmap;

public class GLFramebuffer {
	private final int mWidth;
	private final int mHeight;
	private int mClearColor;
	private boolean mRegistered;
	private BitmapGLDrawable mDrawable;
	private int mSaveCount = -1;

	public GLFramebuffer(int width, int height, boolean depth, int format, int type, boolean stencil) {
		mWidth = Math.max(1, width);
		mHeight = Math.max(1, height);
	}

	public GLFramebuffer(int width, int height) {
		this(width, height, false, 0, 0, false);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getHeightLimit() {
		return mHeight;
	}

	public void setClearColorOnBind(int color) {
		mClearColor = color;
	}

	public void register() {
		mRegistered = true;
	}

	public void unregister() {
		mRegistered = false;
	}

	public void bind(GLCanvas canvas) {
		// Only the canvas state is saved: later drawing never reaches the blank bitmap that
		// getDrawable makes, unlike a GL framebuffer, which captures what is drawn into it.
		mSaveCount = canvas.save();
	}

	public void unbind(GLCanvas canvas) {
		if (mSaveCount >= 0) {
			canvas.restoreToCount(mSaveCount);
			mSaveCount = -1;
		}
	}

	public GLDrawable getDrawable() {
		if (mDrawable == null) {
			mDrawable = new BitmapGLDrawable(Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888));
		}
		return mDrawable;
	}

	public void clear() {
		if (mDrawable != null) {
			mDrawable.clear();
			mDrawable = null;
		}
	}
}
