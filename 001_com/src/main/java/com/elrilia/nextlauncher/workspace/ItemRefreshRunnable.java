/*
 * Runnable form of the item model update done after a drop, so the item can be written back for
 * its screen at a later point.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.nextlauncher.drag.DragInfo;

class ItemRefreshRunnable implements Runnable {
	final Workspace mWorkspace;
	final DragInfo mDragInfo;
	
	ItemRefreshRunnable(Workspace workspace, DragInfo dragInfo) {
		mWorkspace = workspace;
		mDragInfo = dragInfo;
	}
	
	@Override
	public void run() {
		mWorkspace.mItemModel.updateItem(mDragInfo.item, false,
				mDragInfo.screen);
	}
}
