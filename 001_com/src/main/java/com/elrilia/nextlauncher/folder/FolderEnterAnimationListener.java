/*
 * Handles the end of the folder-select view's zoom animation, which FolderOpenController starts.
 * It first reports to the view's source layer, sending either the grid's selected items or false.
 * It then either updates layer visibility and calls onOpened, or hides the select view. Last it
 * resets the controller's animating flag and state and turns input back on.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;

class FolderEnterAnimationListener extends AnimationListenerAdapter {
	final FolderOpenController controller;
	final 	FolderSelectAppView folderView;
	final boolean entering;
	FolderEnterAnimationListener(FolderOpenController fc, FolderSelectAppView folderView, boolean enter) {
		this.controller = fc;
		this.folderView = folderView;
		this.entering = enter;
	}
	@Override
	public void onAnimationEnd(Animation animation) {

		// The flag is consumed here, so a later animation reports false unless OK is clicked
		// again.
		if (controller.clickedOk) {
			controller.clickedOk = false;
			ArrayList rlt = folderView.getAppGrid().getSelectedItems();
	    	LauncherApplication.sendMessage(folderView.getSourceLayerId(),
	    			this, folderView.getResultMessageId(), 0, new Object[]{rlt});
		} else {
	    	LauncherApplication.sendMessage(folderView.getSourceLayerId(),
	    			this, folderView.getResultMessageId(), 0, new Object[]{false});
		}
		// Taken only for an animation built with enter false whose state was reset or which did
		// not flip its cycle; every enter-true animation falls to the else branch and hides the
		// view.
		if (!entering && (controller.state != FolderState.entering
				|| !animation.isCycleFlip())) {
			if (LauncherApplication.getLauncherHost().getLayer(6).isVisible()) {
				LauncherApplication.sendMessage(6, this, 
		    			6015, 0, new Object[]{false});
			} else {
				controller.setFolderVisible(false);
			}
			folderView.onOpened();
		} else {
			LauncherApplication.getLauncherHost().hideFolderSelectView();
		}
		controller.animating = false;
		controller.state = FolderState.none;

		LauncherApplication.getLauncherHost().setInputEnabled(true);
		// 在这里将动画清除为空
		folderView.setCurrentAnimation(null);
	}
}
