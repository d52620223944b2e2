/*
 * Removes the moved items from both the adapter and the gather listener, then finds where the
 * folder now sits, switches to its page, hides its cell and schedules handler message 1000 after
 * 300 ms.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

class FolderMoveRunnable implements Runnable {
	final FolderMoveState parent;
	FolderMoveRunnable(FolderMoveState parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		AppdrawerGridViewAdapter adapter = parent.gridView.getAppAdapter();
		// The folder info is read before removal because removal can change positions; the info is
		// used afterwards to look the folder up again.
		UserFolderInfo info = (UserFolderInfo) adapter.getItem(parent.gridView.folderPosition);
				
		// Remove the moved items                 
		parent.gridView.removeItemsFromAdapter(parent.items);
		parent.gridView.gatherListener.removeItems(parent.items, true);

		// Find the folder's new position and the page it is on
		adapter = parent.gridView.getAppAdapter();
		// The adapter was fetched again after removal before this lookup. Example: with 16 items
		// per page, a folder now at position 18 lies on page 1.
		parent.gridView.position = adapter.getPosition(info);
		int page = parent.gridView.position / parent.gridView.getItemsPerPage();

		parent.gridView.gatherListener.setCurrentPage(false, page, true);
		GLView childView = parent.gridView.getChildView(parent.gridView.position);
		childView.setVisibility(GLView.INVISIBLE);

		Message msg = parent.gridView.handler.obtainMessage(1000);                
		parent.gridView.handler.sendMessageDelayed(msg, 300);
	}
}
