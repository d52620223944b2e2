package com.elrilia.gl.widget.ext;

import com.go.gl.graphics.GLCanvas;

/**
 * Draws an icon the way a layer shows it over the icon's own drawing.
 */
public interface SeekBarConfirmClickListener {
	void drawIcon(IconView iconView, GLCanvas canvas);
}
