/*
 * Layout callback for a dropped item: once its layout finishes, the workspace handles the item
 * with the stored drag info and animate flag, and only then is the item model updated for the
 * drag's screen.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.GLLayoutListener;
import com.elrilia.nextlauncher.drag.DragInfo;

class ItemLayoutFlagListener implements GLLayoutListener {
	
	final Workspace mWorkspace;
	final DragInfo mDragInfo;
	final boolean mAnimate;
	
	ItemLayoutFlagListener(Workspace workspace, DragInfo dragInfo, boolean animate) {
		mWorkspace = workspace;
		mDragInfo = dragInfo;
		mAnimate = animate;
	}
	
	@Override
	public void onLayoutFinished(GLView item) {
		mWorkspace.onItemLayoutFinished(item, mDragInfo, mAnimate);
		mWorkspace.mItemModel.updateItem(
				mDragInfo.item, false, mDragInfo.screen);
	}
}
