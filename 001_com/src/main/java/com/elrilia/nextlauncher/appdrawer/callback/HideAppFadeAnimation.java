package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

/**
 * Animation that fades hide app view content.
 * Applies alpha to the content view and backgrounds.
 */
class HideAppFadeAnimation extends QuickInOutGLAnimation {
	/** The hide app controller. */
	final HideAppController controller;

	/** The view reference for alpha application. */
	final FolderSelectAppView viewRef;

	/**
	 * Creates a new hide app fade animation.
	 *
	 * @param controller the hide app controller
	 * @param attachedView the attached folder select app view
	 * @param hiding whether the animation is hiding
	 * @param viewRef the view reference for alpha application
	 */
	HideAppFadeAnimation(HideAppController controller,
			FolderSelectAppView attachedView, boolean hiding,
			FolderSelectAppView viewRef) {
		super(attachedView, hiding);
		this.controller = controller;
		this.viewRef = viewRef;
	}

	/**
	 * Applies alpha to the view. Delegates to the typed variant.
	 *
	 * @param glView the view to apply alpha to
	 * @param alpha the alpha value
	 */
	@Override
	protected void applyAlpha(GLView glView, float alpha) {
		// The view passed in must be a FolderSelectAppView, or this cast throws
		// ClassCastException.
		applyAlpha((FolderSelectAppView) glView, alpha);
	}

	/**
	 * Applies alpha to the content view and backgrounds.
	 *
	 * @param view the folder select app view
	 * @param alpha the alpha value
	 */
	protected void applyAlpha(FolderSelectAppView view, float alpha) {
		// The cast truncates toward zero, e.g. 127.9 becomes 127. The view argument is not used;
		// all alphas go to viewRef.
		int alphaInt = (int) alpha;
		viewRef.getContentView().setAlpha(alphaInt);
		viewRef.getContentView().getBackground().setAlpha(alphaInt);
		// The outer background is also faded here. The scene variant only touches the content
		// view.
		viewRef.getBackground().setAlpha(alphaInt);
	}

}
