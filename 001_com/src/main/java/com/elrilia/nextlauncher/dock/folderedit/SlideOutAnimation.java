/*
 * A QuickInOutGLAnimation whose alpha step is applied to the target's content view and that view's
 * background, not to the view the animation was built with.
 */
package com.elrilia.nextlauncher.dock.folderedit;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

/**
 * Fades the selection view's content and its background, whatever view it runs on.
 */
class SlideOutAnimation extends QuickInOutGLAnimation {
	final DockFolderEditor editor;
	final FolderSelectAppView target;

	SlideOutAnimation(DockFolderEditor editor, FolderSelectAppView view, boolean in, FolderSelectAppView target) {
		super(view, in);
		this.editor = editor;
		this.target = target;
	}

	@Override
	protected void applyAlpha(GLView view, float alpha) {
		// The view argument is ignored; the float alpha is cut to an int, so 127.9 becomes 127.
		target.getContentView().setAlpha((int) alpha);
		// Unlike FolderOpenAnimation there is no null check here, so the content view must have a
		// background.
		target.getContentView().getBackground().setAlpha((int) alpha);
	}
}
