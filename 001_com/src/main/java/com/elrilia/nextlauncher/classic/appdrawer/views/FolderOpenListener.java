/*
 * Runs when a folder view finishes opening. It stops drawing the grid's drag icon and suppresses
 * the drag controller, then hands the stored temp view and drag view to the folder's multi-drop
 * handling and detaches itself. The view passed in must be a FolderViewContainer.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

class FolderOpenListener implements AnimationCallback {
	final Appdrawer2DGridView grid;
	final Appdrawer2DTempView tempView;
	final DragView dragView;

	FolderOpenListener(Appdrawer2DGridView grid, Appdrawer2DTempView tempView, DragView dragView) {
		this.grid = grid;
		this.tempView = tempView;
		this.dragView = dragView;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		grid.showDragIcon = false;
		grid.dragController.setSuppressed(true);
		FolderViewContainer folderView = (FolderViewContainer) view;
		folderView.handleMultiDrop(grid, tempView, dragView);
		folderView.setListener(null);
	}
}
