/*
 * Completes the fade-out that the controller's setDragging starts. At the end it makes the
 * content, both backgrounds and the view fully transparent, and hides the select view through the
 * launcher host. It then drops the stored animation, clears the controller's animating flag so a
 * new animation may start, and turns input back on.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;

class FolderExitAnimationListener extends AnimationListenerAdapter {
	final FolderOpenController controller;
	final 	FolderSelectAppView folderView;
	final LauncherHost launcherState;

	FolderExitAnimationListener(FolderOpenController fc, FolderSelectAppView folderView, LauncherHost launcher) {
		this.controller = fc;
		this.folderView = folderView;
		this.launcherState = launcher;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		
		super.onAnimationEnd(animation);
		folderView.getContentView().getBackground().setAlpha(0);
		folderView.getContentView().setAlpha(0);
		folderView.getBackground().setAlpha(0);
		folderView.setAlpha(0);
		launcherState.hideFolderSelectView();
		folderView.setCurrentAnimation(null);
		controller.animating = false;
		
		LauncherApplication.getLauncherHost().setInputEnabled(true);
	}
	
}
