package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;

/**
 * Listener for scene hide app fade animation.
 * Updates the controller state on animation start and end.
 */
class SceneHideAppFadeListener extends AnimationListenerAdapter {
	/** The scene hide app controller. */
	final SceneHideAppController controller;

	/**
	 * Creates a new scene hide app fade listener.
	 *
	 * @param controller the scene hide app controller
	 */
	SceneHideAppFadeListener(SceneHideAppController controller) {
		this.controller = controller;
	}

	/**
	 * Called when the animation starts.
	 * Sets the controller state to closing.
	 *
	 * @param animation the started animation
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// Closing makes isAnimating true, so setDragging, layoutChanged and onFolderClosed start
		// no new animation during the fade.
		controller.state = SceneHideAppState.closing;
	}

	/**
	 * Called when the animation ends.
	 * Dismisses the view and resets the controller state.
	 *
	 * @param animation the ended animation
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// A fade always ends by dismissing the view. The state returns to none only after that
		// call.
		LauncherApplication.getLauncherHost().hideFolderSelectView();
		controller.state = SceneHideAppState.none;
	}
}
