// Stand-in for the com.go.gl engine: a blurred copy of a drawable, of its size and bounds (no blur is computed).
package com.go.gl.graphics.ext;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

public class BlurGLDrawable extends GLDrawable {
	private GLDrawable mSource;
	private float mRadius;

	public BlurGLDrawable(GLDrawable source, float radius) {
		mSource = source;
		mRadius = radius;
		if (source != null) {
			mIntrinsicWidth = source.getIntrinsicWidth();
			mIntrinsicHeight = source.getIntrinsicHeight();
			setBounds(source.getBounds());
		}
	}

	public float getRadius() {
		return mRadius;
	}

	@Override
	public void draw(GLCanvas canvas) {
	}

	@Override
	public void clear() {
		mSource = null;
	}
}
