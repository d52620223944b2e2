/*
 * Layout callback that completes an item drop in the workspace once the dropped view's layout
 * finishes, then updates the item in the model for the screen recorded in the drag info.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.GLLayoutListener;
import com.elrilia.nextlauncher.drag.DragInfo;

class ItemPlacedListener implements GLLayoutListener {
	final Workspace mWorkspace;
	final DragInfo mDragInfo;
	
	ItemPlacedListener(Workspace workspace, DragInfo dragInfo) {
		mWorkspace = workspace;
		mDragInfo = dragInfo;
	}

	@Override
	public void onLayoutFinished(GLView view) {
		mWorkspace.completeItemDrop(view, mDragInfo);
		mWorkspace.mItemModel.updateItem(mDragInfo.item, false,
				mDragInfo.screen);
	}
}
