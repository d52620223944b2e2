// Stand-in for the com.go.gl engine: the texture of a bitmap, holding the bitmap and its size.
package com.go.gl.graphics;

import android.graphics.Bitmap;

public class BitmapTexture extends Texture {
	private Bitmap mBitmap;

	public BitmapTexture(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	private void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if (bitmap != null) {
			mWidth = bitmap.getWidth();
			mHeight = bitmap.getHeight();
		}
	}

	/** A texture of the bitmap, loaded at once: its loaded listener hears of it when set. */
	public static BitmapTexture createSharedTexture(Bitmap bitmap) {
		return new BitmapTexture(bitmap);
	}

	/**
	 * Moves a bitmap's pixels out of the Java heap. There is no native store here, so nothing is
	 * moved: false says the bitmap keeps its pixels and must not be recycled.
	 */
	public static boolean saveBitmapToNativeMemory(Bitmap bitmap, boolean recycle) {
		return false;
	}

	/** The bitmap with its pixels back; they never left, so the same bitmap. */
	public static Bitmap restoreBitmapFromNativeMemory(Bitmap bitmap) {
		return bitmap;
	}

	public static void releaseBitmapNativeMemory(Bitmap bitmap) {
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** Drops the bitmap, as after it was loaded into the texture. */
	public void resetBitmap() {
		mBitmap = null;
	}

	@Override
	public void setLoadedListener(TextureLoadedListener listener) {
		super.setLoadedListener(listener);
		if (listener != null && mBitmap != null) {
			listener.onTextureLoaded(this);
		}
	}

	@Override
	public Texture duplicate() {
		BitmapTexture texture = new BitmapTexture(mBitmap);
		texture.mTexCoordLeft = mTexCoordLeft;
		texture.mTexCoordTop = mTexCoordTop;
		texture.mTexCoordRight = mTexCoordRight;
		texture.mTexCoordBottom = mTexCoordBottom;
		return texture;
	}
}
