// Stand-in for the com.go.gl engine: a glow around a drawable, drawn by the blur shader of its radius.
package com.go.gl.graphics.filters;

import android.content.res.Resources;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

public class GlowGLDrawable extends GLDrawable {
	private GLDrawable mSource;
	private BlurShader mShader;
	private float[] mColor = {1, 1, 1, 1};
	private float mStrength = 1;

	public GlowGLDrawable(Resources res, GLDrawable source, float radius, int color) {
		mSource = source;
		mShader = BlurShader.forRadius(res, radius);
		setColor(color);
		if (source != null) {
			mIntrinsicWidth = source.getIntrinsicWidth();
			mIntrinsicHeight = source.getIntrinsicHeight();
			setBounds(source.getBounds());
		}
	}

	public void setColor(int color) {
		mColor = new float[] {((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f, (color >>> 24) / 255f};
	}

	public void setStrength(float strength) {
		mStrength = strength;
	}

	@Override
	public void draw(GLCanvas canvas) {
		if (mShader != null) {
			mShader.drawWithAlphaAndColors(canvas, mAlpha / 255f * mStrength, mColor);
		}
	}

	@Override
	public void clear() {
		mSource = null;
	}
}
