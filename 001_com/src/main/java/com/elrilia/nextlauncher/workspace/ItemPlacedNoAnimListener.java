/*
 * Layout callback that completes an item drop with the extra false flag once layout finishes;
 * unlike the other placement listeners it does not update the item model.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.GLLayoutListener;
import com.elrilia.nextlauncher.drag.DragInfo;

class ItemPlacedNoAnimListener implements GLLayoutListener {
	
	final Workspace mWorkspace;
	final DragInfo mDragInfo;
	
	ItemPlacedNoAnimListener(Workspace workspace, DragInfo dragInfo) {
		mWorkspace = workspace;
		mDragInfo = dragInfo;
	}

	@Override
	public void onLayoutFinished(GLView view) {
		mWorkspace.completeItemDrop(view, mDragInfo, false);
	}
}
