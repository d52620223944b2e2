/*
 * Listener for the drag fade from createHideAnimation. When the fade starts it begins hiding the
 * preview layer. When it ends it refreshes panels and sets the shared state back to none, so
 * attachView and setDragging respond again.
 */
package com.elrilia.nextlauncher.scene.dock.folderanim;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;

class FolderAnimationListener extends AnimationListenerAdapter {
	final DockFolderAnimator controller;

	FolderAnimationListener(DockFolderAnimator controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		controller.updateGestureMode();
		PreviewScene preview = (PreviewScene) LauncherApplication.getLauncherHost().getLayer(3);
		preview.startHiding();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.getLauncherHost().refreshPanels();
		controller.state = AnimationState.none;
	}
}
