/*
 * A ScaleAnimation that also fades three views while it runs: the selection view's background goes
 * one way and the preview and dock views go the opposite way. isOpening picks the direction, so a
 * subclass only has to override it. Each frame applies the parent's scale first and then sets the
 * alphas.
 */
package com.elrilia.nextlauncher.dock.folderedit;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;

/**
 * Grows the selection view from its origin while its background fades in and the preview and dock
 * layers behind it fade out.
 */
class FolderOpenAnimation extends ScaleAnimation {
	final DockFolderEditor editor;
	final GLView selectView;
	final GLView preview;
	final GLView dock;

	FolderOpenAnimation(DockFolderEditor editor, float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue, GLView selectView, GLView preview, GLView dock) {
		super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		this.editor = editor;
		this.selectView = selectView;
		this.preview = preview;
		this.dock = dock;
	}

	protected boolean isOpening() {
		return true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		// The parent's scale is applied first, so the alphas below are only added to that frame.
		super.applyTransformation(interpolatedTime, t);
		// Example: at 0.25 while opening, alpha is 63 and preview and dock get 192; while closing,
		// shown is 0.75, so alpha is 191 and they get 64.
		float shown = isOpening() ? interpolatedTime : 1.0f - interpolatedTime;
		int alpha = (int) (shown * 255.0f);
		// A view without a background skips only its own fade; preview and dock still fade.
		if (selectView.getBackground() != null) {
			selectView.getBackground().setAlpha(alpha);
		}
		preview.setAlpha(255 - alpha);
		dock.setAlpha(255 - alpha);
	}
}
