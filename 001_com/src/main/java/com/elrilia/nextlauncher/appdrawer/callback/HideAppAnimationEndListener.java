package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

/**
 * Listener for hide app animation end events. Restores the view state,
 * updates the controller state, and performs post-animation cleanup.
 */
class HideAppAnimationEndListener extends AnimationListenerAdapter {
	/** The hide app controller. */
	final HideAppController controller;

	/** The folder select app view. */
	final FolderSelectAppView view;

	/** Whether the animation is hiding. */
	final boolean hiding;

	/**
	 * Creates a new animation end listener.
	 *
	 * @param controller the hide app controller
	 * @param view the folder select app view
	 * @param hiding whether the animation is hiding
	 */
	HideAppAnimationEndListener(HideAppController controller, FolderSelectAppView view,
			boolean hiding) {
		this.controller = controller;
		this.view = view;
		this.hiding = hiding;
	}

	/**
	 * Called when the animation ends. Restores the view state and
	 * updates the controller state.
	 *
	 * @param animation the animation that ended
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Clear the running animation first, so the view no longer reports one during the steps
		// below.
		view.setCurrentAnimation((Animation) null);
		controller.animating = false;
		// An enter slide that ends normally finishes entry. A hide slide, or an enter slide
		// reversed by onFolderClosed (cycle-flipped), dismisses the view.
		if (!hiding
				&& (controller.state != HideAppState.entering || !animation
						.isCycleFlip())) {
			view.onOpened();
		} else {
			LauncherApplication.getLauncherHost().hideFolderSelectView();
		}

		// The drawer's animating flag is cleared only after the enter direction.
		if (!hiding) {
			HiddedAppLayer.setAppDrawerAnimating(false);
		}

		// Always reset last, so the check above still sees entering.
		controller.state = HideAppState.none;
	}
}
