/*
 * Handler bound to one folder grid. Message 1 installs a FolderGridCallback and starts the grid's
 * folder animator, but only if the grid has one.
 */
package com.elrilia.nextlauncher.folder;

import android.os.Handler;
import android.os.Message;

class FolderGridHandler extends Handler{

	final FolderGridView grid;

	FolderGridHandler(FolderGridView fgv) {
		this.grid = fgv;

	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			if (grid.folderAnimator != null) {
				grid.setAnimationCallback(new FolderGridCallback(this));
				grid.folderAnimator.start();
			}
			
		}
	}

	
}
