/*
 * Listens to the inner animation started by FolderModeController.setDragging. It marks the
 * controller animating at start; at the end it hides the folder-select view, clears the flag and
 * the folder-shown state, and makes the drawer grid visible again.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;

class FolderOpenListener extends AnimationListenerAdapter {
	final FolderModeController controller;

	final Appdrawer2D appdrawer;

	FolderOpenListener(FolderModeController controller, Appdrawer2D appdrawer) {
		this.controller = controller;
		this.appdrawer = appdrawer;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		LauncherApplication.getLauncherHost().hideFolderSelectView();
		controller.animating = false;
		AppdrawerStateManager.getInstance().setShowFolder(false);
		appdrawer.setGridVisible(true);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Sets the flag that the controller's idle checks read, so a second close can't start
		// meanwhile.
		controller.animating = true;
	}

}
