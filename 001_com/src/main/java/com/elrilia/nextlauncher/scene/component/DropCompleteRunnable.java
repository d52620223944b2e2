/*
 * Runs after a cell animation ends while a view is dragged: it calls beginDrag with the dragged
 * view and the cell's index, reenables a folder scene in state 1, and completes a pending drop
 * through the host's drag controller.
 */
package com.elrilia.nextlauncher.scene.component;

import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

class DropCompleteRunnable implements Runnable {
	final CellAnimationListener listener;
	
	DropCompleteRunnable(CellAnimationListener cellAnimationListener) {
		listener = cellAnimationListener;
	}

	public void run() {
		listener.owner.beginDrag(listener.owner.draggedView,
				listener.index);
		if(listener.view instanceof FolderViewContainerScene){
			if(((FolderViewContainerScene)listener.view).getState() == 1){
				((FolderViewContainerScene)listener.view).setInteractive(true);
			}
		}
		if(listener.owner.dropPending == true){
			((LauncherHost)listener.owner.parentRef.get()).getDragController().finishDrag();
			listener.owner.dropPending = false;
		}
		listener.owner.touchActive = false;
	}
}
