// Stand-in for the com.go.gl engine: a batch of sprites drawn between begin and end (nothing is rendered).
package com.go.gl.badlogic.gdx.graphics.g2d;

import com.go.gl.badlogic.gdx.Disposable;
import com.go.gl.graphics.GLCanvas;

public class SpriteBatch implements Disposable {
	private final int mSize;
	private final float[] mMatrix = new float[16];
	private boolean mDrawing;

	public SpriteBatch(int size) {
		// The size is stored but limits nothing here, whereas libGDX's SpriteBatch allocates
		// vertex storage for that many sprites.
		mSize = size;
	}

	public void begin(GLCanvas canvas) {
		if (mDrawing) {
			throw new IllegalStateException("SpriteBatch.end must be called before begin.");
		}
		mDrawing = true;
	}

	public void setMVPMatrix(GLCanvas canvas) {
		canvas.getMatrix(mMatrix, 0);
	}

	public void end() {
		if (!mDrawing) {
			throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		}
		mDrawing = false;
	}

	public boolean isDrawing() {
		return mDrawing;
	}

	public void dispose() {
		mDrawing = false;
	}
}
