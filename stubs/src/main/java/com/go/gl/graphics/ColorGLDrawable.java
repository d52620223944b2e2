// Stand-in for the com.go.gl engine: a GLDrawable filling its bounds with one color.
package com.go.gl.graphics;

public class ColorGLDrawable extends GLDrawable {
	private int mColor;

	public ColorGLDrawable(int color) {
		mColor = color;
		mAlpha = color >>> 24;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public void draw(GLCanvas canvas) {
	}
}
