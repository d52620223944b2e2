// Stand-in for the com.go.gl engine: draws meshes with a texture (nothing is rendered).
package com.go.gl.graphics.geometry;

import android.graphics.Bitmap;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.Texture;

public class TextureGLObjectRender {
	public Texture mTexture;

	public void setTexture(Texture texture) {
		mTexture = texture;
	}

	public void setTexture(Bitmap bitmap) {
		mTexture = bitmap != null ? new BitmapTexture(bitmap) : null;
	}

	public void draw(GLCanvas canvas, GLObject object) {
	}

	/** Draws the mesh blended at the alphas of its two sides. */
	public void drawTranslucentObject(GLCanvas canvas, GLObject object, int alpha, int backAlpha) {
	}

	public void clear() {
		if (mTexture != null) {
			mTexture.clear();
		}
		mTexture = null;
	}
}
