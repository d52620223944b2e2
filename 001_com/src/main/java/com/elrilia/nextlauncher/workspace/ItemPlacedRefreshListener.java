/*
 * Layout callback that, after the view's layout, completes the drop through the workspace and then
 * writes the item back to the model for the drag's screen, in that order.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.GLLayoutListener;
import com.elrilia.nextlauncher.drag.DragInfo;

class ItemPlacedRefreshListener implements GLLayoutListener {
	final Workspace mWorkspace;
	final DragInfo mDragInfo;
	
	ItemPlacedRefreshListener(Workspace workspace, DragInfo dragInfo) {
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
