package com.elrilia.nextlauncher.iconedit;

import com.go.gl.graphics.GLCanvas;

/**
 * Item drawn with an extra alpha that reports its width and height as floats.
 */
public interface ItemDrawable {
	void draw(GLCanvas canvas, int alpha);
	float getWidth();
	float getHeight();
}
