// Stand-in for the com.go.gl engine: draws meshes in one color (nothing is rendered).
package com.go.gl.graphics.geometry;

import com.go.gl.graphics.GLCanvas;

public class ColorGLObjectRender {
	private int mColor = 0xffffffff;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void draw(GLCanvas canvas, GLObject object) {
	}

	public void clear() {
	}
}
