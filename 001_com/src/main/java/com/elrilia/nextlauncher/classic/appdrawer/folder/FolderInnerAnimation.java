/*
 * Fades the folder select panel's content: the base animation works out the alpha, and this
 * subclass applies it to viewRef's content view and that view's background instead of the attached
 * view.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

/**
 * Fades the content of the folder select panel in or out before the panel itself closes.
 */
class FolderInnerAnimation extends QuickInOutGLAnimation {
	final FolderModeController controller;
	final FolderSelectAppView viewRef;

	FolderInnerAnimation(FolderModeController controller, FolderSelectAppView attachedView, boolean hiding,
			FolderSelectAppView viewRef) {
		super(attachedView, hiding);
		this.controller = controller;
		this.viewRef = viewRef;
	}

	@Override
	protected void applyAlpha(GLView view, float alpha) {
		// The float alpha is cut to an int, so 127.9 becomes 127; the same value goes to the
		// content and to its background drawable.
		int alphaInt = (int) alpha;
		viewRef.getContentView().setAlpha(alphaInt);
		viewRef.getContentView().getBackground().setAlpha(alphaInt);
	}
}
