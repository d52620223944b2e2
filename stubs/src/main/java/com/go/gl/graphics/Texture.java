// Stand-in for the com.go.gl engine: a texture (no GL object is made) with its size and texture coordinates.
package com.go.gl.graphics;

public abstract class Texture {
	private static boolean sMipMapNext;

	protected int mWidth;
	protected int mHeight;
	protected float mTexCoordLeft = 0;
	protected float mTexCoordTop = 0;
	protected float mTexCoordRight = 1;
	protected float mTexCoordBottom = 1;
	protected boolean mMipMap;
	protected boolean mRegistered;
	protected TextureLoadedListener mLoadedListener;

	protected Texture() {
		mMipMap = sMipMapNext;
		sMipMapNext = false;
	}

	/** The next texture made uses mipmaps. */
	public static void mipMapNextTexture(boolean mipMap) {
		sMipMapNext = mipMap;
	}

	public static void cancleMipMapNextTexture() {
		sMipMapNext = false;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public float getTexCoordLeft() {
		return mTexCoordLeft;
	}

	public float getTexCoordTop() {
		return mTexCoordTop;
	}

	public float getTexCoordRight() {
		return mTexCoordRight;
	}

	public float getTexCoordBottom() {
		return mTexCoordBottom;
	}

	/** A texture sharing this one's content. */
	public abstract Texture duplicate();

	public void register() {
		mRegistered = true;
	}

	public void unregister() {
		mRegistered = false;
	}

	public void setLoadedListener(TextureLoadedListener listener) {
		mLoadedListener = listener;
	}

	public boolean bind() {
		return false;
	}

	public void onTextureInvalidate() {
	}

	public void clear() {
		mRegistered = false;
	}
}
