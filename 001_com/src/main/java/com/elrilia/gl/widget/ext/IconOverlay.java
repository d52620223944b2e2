/*
 * Draws extra content over an icon, given the icon and the canvas.
 */
package com.elrilia.gl.widget.ext;

import com.go.gl.graphics.GLCanvas;

/**
 * Drawn over an icon.
 */
public interface IconOverlay {
	void drawIcon(IconView iconView, GLCanvas canvas);
}
