// Stand-in for the com.go.gl engine: a GLDrawable of a bitmap, with its size and a BitmapTexture.
package com.go.gl.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapGLDrawable extends GLDrawable {
	protected Bitmap mBitmap;
	protected BitmapTexture mTexture;

	public BitmapGLDrawable() {
	}

	public BitmapGLDrawable(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public BitmapGLDrawable(Resources res, Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public BitmapGLDrawable(BitmapDrawable drawable) {
		setBitmap(drawable.getBitmap());
		if (!drawable.getBounds().isEmpty()) {
			setBounds(drawable.getBounds());
		}
		mAlpha = drawable.getAlpha();
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mTexture = bitmap != null ? new BitmapTexture(bitmap) : null;
		mIntrinsicWidth = bitmap != null ? bitmap.getWidth() : -1;
		mIntrinsicHeight = bitmap != null ? bitmap.getHeight() : -1;
		if (getBounds().isEmpty() && bitmap != null) {
			setBounds(0, 0, mIntrinsicWidth, mIntrinsicHeight);
		}
	}

	@Override
	public void setTexture(Texture texture) {
		if (texture instanceof BitmapTexture) {
			mTexture = (BitmapTexture) texture;
			mBitmap = mTexture.getBitmap();
			mIntrinsicWidth = texture.getWidth();
			mIntrinsicHeight = texture.getHeight();
		}
	}

	/** Sets the part of the texture drawn, in texture coordinates. */
	public void setTexCoord(float left, float top, float right, float bottom) {
		if (mTexture != null) {
			mTexture.mTexCoordLeft = left;
			mTexture.mTexCoordTop = top;
			mTexture.mTexCoordRight = right;
			mTexture.mTexCoordBottom = bottom;
		}
	}

	@Override
	protected GLDrawable onDuplicate() {
		BitmapGLDrawable d = new BitmapGLDrawable();
		d.mBitmap = mBitmap;
		d.mTexture = mTexture != null ? (BitmapTexture) mTexture.duplicate() : null;
		d.mIntrinsicWidth = mIntrinsicWidth;
		d.mIntrinsicHeight = mIntrinsicHeight;
		return d;
	}

	@Override
	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public Texture getTexture() {
		return mTexture;
	}

	/**
	 * In this stub the body is empty and nothing is drawn, unlike the engine's bitmap drawable,
	 * which renders its texture onto the canvas.
	 */
	@Override
	public void draw(GLCanvas canvas) {
	}

	@Override
	public boolean isBitmapRecycled() {
		return mBitmap == null || mBitmap.isRecycled();
	}

	@Override
	public void clear() {
		if (mTexture != null) {
			mTexture.clear();
		}
	}
}
