/*
 * Hands the grid's gatherView to a folder once the folder's close animation finishes, removing
 * itself from the folder before it moves the views.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

/**
 * Run when a folder's close animation ends. It moves the grid's gathered views into the folder.
 */
class FolderGatherCloseListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	FolderGatherCloseListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		// The finished view must be a FolderViewContainer, or this cast throws ClassCastException.
		FolderViewContainer folderView = (FolderViewContainer) view;
		// Detached first so the callback does not fire again for this folder.
		folderView.setListener(null);
		folderView.addGatheredViews(grid.gatherView);
	}
}
