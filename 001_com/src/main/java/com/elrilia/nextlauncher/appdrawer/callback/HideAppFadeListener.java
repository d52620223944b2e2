package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;

/**
 * Listener for hide app fade animation events. Sets the animating
 * state and updates the view on animation end.
 */
class HideAppFadeListener extends AnimationListenerAdapter {
	/** The hide app controller. */
	final HideAppController controller;

	/**
	 * Creates a new fade listener.
	 *
	 * @param controller the hide app controller
	 */
	HideAppFadeListener(HideAppController controller) {
		this.controller = controller;
	}

	/**
	 * Called when the fade animation starts. Sets the animating flag.
	 *
	 * @param animation the started animation
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// While true, setDragging, the enter slide in layoutChanged and the normal close path in
		// onFolderClosed all stay idle.
		controller.animating = true;
	}

	/**
	 * Called when the fade animation ends. Updates the view and
	 * clears the animating state.
	 *
	 * @param animation the ended animation
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// A fade always ends by dismissing the view. The flag is cleared only after the dismissal
		// call.
		LauncherApplication.getLauncherHost().hideFolderSelectView();
		controller.animating = false;
	}

}
