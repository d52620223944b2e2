package com.elrilia.gl.widget.ext;

import com.go.gl.graphics.GLCanvas;

/**
 * Drawn over an icon.
 */
public interface IconOverlay {
	void draw(GLCanvas canvas, IconView view);
}
