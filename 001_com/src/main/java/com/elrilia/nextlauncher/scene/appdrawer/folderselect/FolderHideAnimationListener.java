/*
 * Ends a slide of the select-app scene: a closing slide, or an entering one ending with
 * isCycleFlip true, hides the scene, sends 6011 to layer 306 and shows the arrange guide once if a
 * folder was just created. A finished entering slide instead calls onPrefChanged(false) and
 * onOpened. Either way the controller returns to none.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;

class FolderHideAnimationListener extends
		AnimationListenerAdapter{
	final AppDrawerSelectAppController controller;
	final FolderSelectAppViewScene scene;
	final boolean closing;
	final Appdrawer3D appDrawer;

	FolderHideAnimationListener(AppDrawerSelectAppController controller,
			FolderSelectAppViewScene scene, boolean closing,
			Appdrawer3D appDrawer) {
		this.controller = controller;
		this.scene = scene;
		this.closing = closing;
		this.appDrawer = appDrawer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Cleared first so the scene no longer holds the finished animation.
		scene.setCurrentAnimation((Animation) null);
		if (closing || (controller.state == AnimationState.entering && animation.isCycleFlip())) {
			LauncherApplication.getLauncherHost().hideFolderSelectView();
			
			LauncherApplication.sendMessage(306, this, 6011, 0, (Object[])null);
			
			if (controller.pendingRefresh) {
				controller.pendingRefresh = false;
				appDrawer.tryPopArrangeGuide(1);
			}
		} else {
			appDrawer.onPrefChanged(false);
			scene.onOpened();
		}
		controller.state = AnimationState.none;
	}
}
