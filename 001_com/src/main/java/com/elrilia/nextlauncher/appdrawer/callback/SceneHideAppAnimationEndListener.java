package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;

/**
 * Listener for scene hide app animation end.
 * Clears the animation and updates the controller state.
 */
class SceneHideAppAnimationEndListener extends AnimationListenerAdapter {
	/** The scene hide app controller. */
	final SceneHideAppController controller;
	
	/** The folder select app view scene. */
	final FolderSelectAppViewScene scene;
	
	/** Whether this animation is for hiding. */
	final boolean hiding;

	/**
	 * Creates a new scene hide app animation end listener.
	 *
	 * @param controller the scene hide app controller
	 * @param scene the folder select app view scene
	 * @param hiding true for hiding, false for showing
	 */
	SceneHideAppAnimationEndListener(SceneHideAppController controller, 
			FolderSelectAppViewScene scene, boolean hiding) {
		this.controller = controller;
		this.scene = scene;
		this.hiding = hiding;
	}

	/**
	 * Called when the animation ends.
	 * Clears the animation on the scene and updates the controller state.
	 * If hiding or a reversed entering animation ended, dismisses the view.
	 * Clears the app drawer animating flag when showing.
	 *
	 * @param animation the animation that ended
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Clear the running animation before deciding how the transition ends.
		scene.setCurrentAnimation((Animation)null);
		// Dismiss after a hide, or after an enter slide that onFolderClosed reversed
		// (cycle-flipped). Otherwise the entry completes.
		if (hiding || (controller.state == SceneHideAppState.entering 
				&& animation.isCycleFlip())) {
			LauncherApplication.getLauncherHost().hideFolderSelectView();
		} else {
			scene.onOpened();
		}

		// The drawer's animating flag is cleared only after the enter direction.
		if (!hiding) {
			HiddedAppLayer.setAppDrawerAnimating(false);
		}

		// Reset last, so the check above still reads entering. The reset makes isAnimating false
		// again.
		controller.state = SceneHideAppState.none;
	}
}
