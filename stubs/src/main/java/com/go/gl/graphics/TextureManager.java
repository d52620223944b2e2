// Stand-in for the com.go.gl engine: keeps the texture listeners and tells them when textures are lost.
package com.go.gl.graphics;

import java.util.ArrayList;

public class TextureManager {
	private static final TextureManager sInstance = new TextureManager();
	private final ArrayList<TextureListener> mListeners = new ArrayList<TextureListener>();

	public static TextureManager getInstance() {
		return sInstance;
	}

	public void registerTextureListener(TextureListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterTextureListener(TextureListener listener) {
		mListeners.remove(listener);
	}

	/** Tells every listener that the textures are lost (as when the GL context goes). */
	public void invalidateAllTextures() {
		for (TextureListener listener : new ArrayList<TextureListener>(mListeners)) {
			listener.onTextureInvalidate();
		}
	}
}
