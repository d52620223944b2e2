/*
 * Draws a GLDrawable tinted to a single color with SRC_IN, so the drawable's shape is kept but its
 * colors are replaced, and scales its opacity by an extra alpha.
 */
package com.elrilia.nextlauncher.iconedit;

import android.graphics.PorterDuff;

import com.go.gl.ICleanup;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

public class TintedDrawable implements ICleanup ,ItemDrawable {

	private GLDrawable drawable = null;
	int tintColor;
	
	public TintedDrawable(int tintColor, GLDrawable drawable) {
		super();
		this.tintColor = tintColor;
		this.drawable = drawable;
	}

	@Override
	public void draw(GLCanvas canvas, int alpha) {
		// Saves the canvas alpha, multiplies in the item alpha, then restores the saved value so
		// later draws are unaffected.
		final int oldAlpha = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);
		drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		drawable.draw(canvas);
		canvas.setAlpha(oldAlpha);
	}
	
	@Override
	public float getWidth() {
		// Size is taken from the drawable's bounds rather than its intrinsic size.
		return drawable == null ? 0 : drawable.getBounds().width();
	}

	@Override
	public float getHeight() {
		return drawable == null ? 0 : drawable.getBounds().height();
	}

	@Override
	public void cleanup() {
		// Only drops the reference without clearing the drawable; after this, both sizes report 0.
		drawable = null;
	}

}
