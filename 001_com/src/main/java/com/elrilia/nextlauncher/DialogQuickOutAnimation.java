/*
 * A QuickInOutGLAnimation subclass that overrides only how alpha is applied: the value goes to the
 * layer's dialogBg instead of the animated view.
 */
package com.elrilia.nextlauncher;

import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.go.gl.view.GLView;

/**
 * The quick fade-and-shrink of a popup dialog closed without its full animation: the alpha is
 * applied to the dialog's background panel.
 */
class DialogQuickOutAnimation extends QuickInOutGLAnimation {
	private final PopupDialogLayer layer;

	DialogQuickOutAnimation(PopupDialogLayer layer, GLView view, boolean show) {
		super(view, show);
		this.layer = layer;
	}

	@Override
	protected void applyAlpha(GLView view, float alpha) {
		// With no dialogBg the animation still runs but changes nothing visible.
		if (layer.dialogBg != null) {
			// The float alpha is truncated to an int, so 127.9 becomes 127.
			layer.dialogBg.setAlpha((int) alpha);
		}
	}
}
