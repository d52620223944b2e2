package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;

/**
 * Animation for fading the scene hide app view.
 * Extends QuickInOutGLAnimation to adjust alpha values on the folder scene.
 */
class SceneHideAppFadeAnimation extends QuickInOutGLAnimation {
	/** The scene hide app controller. */
	final SceneHideAppController controller;
	
	/** The folder select app view scene reference. */
	final FolderSelectAppViewScene sceneRef;

	/**
	 * Creates a new scene hide app fade animation.
	 *
	 * @param controller the scene hide app controller
	 * @param targetView the target folder scene
	 * @param showView whether to show the view
	 * @param sceneRef the folder select app view scene reference
	 */
	SceneHideAppFadeAnimation(SceneHideAppController controller, FolderSelectAppViewScene targetView, 
			boolean showView, FolderSelectAppViewScene sceneRef) {
		super(targetView, showView);
		this.controller = controller;
		this.sceneRef = sceneRef;
	}

	/**
	 * Applies the alpha value to the GLView.
	 *
	 * @param targetView the target GLView
	 * @param alpha the alpha value
	 */
	@Override
	protected void applyAlpha(GLView targetView, float alpha) {
		// The view passed in must be a FolderSelectAppViewScene, or this cast throws
		// ClassCastException.
		applyAlpha((FolderSelectAppViewScene) targetView, alpha);
	}

	/**
	 * Applies the alpha value to the content view and its background.
	 *
	 * @param targetScene the target folder scene
	 * @param alpha the alpha value
	 */
	protected void applyAlpha(FolderSelectAppViewScene targetScene, float alpha) {
		// The cast truncates toward zero, e.g. 63.7 becomes 63. targetScene is not used; alphas go
		// to sceneRef. Only the content view and its background fade here; the outer background is
		// not touched.
		int alphaInt = (int)alpha;
		sceneRef.getContentView().setAlpha(alphaInt);
		sceneRef.getContentView().getBackground().setAlpha(alphaInt);
	}
}
