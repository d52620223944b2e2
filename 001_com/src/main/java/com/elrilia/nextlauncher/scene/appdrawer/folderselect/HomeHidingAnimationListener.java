/*
 * Listener for the fade started by the controller's setDragging: it marks the controller
 * home_hiding on start, and at the end hides the select-app scene, calls onPrefChanged(true) and
 * returns the state to none.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;

class HomeHidingAnimationListener extends AnimationListenerAdapter {
	final AppDrawerSelectAppController controller;
	final Appdrawer3D appDrawer;

	HomeHidingAnimationListener(AppDrawerSelectAppController controller,
			Appdrawer3D appDrawer) {
		this.controller = controller;
		this.appDrawer = appDrawer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		controller.state = AnimationState.home_hiding;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.getLauncherHost().hideFolderSelectView();
		
		appDrawer.onPrefChanged(true);
		
		controller.state = AnimationState.none;
	}
}
