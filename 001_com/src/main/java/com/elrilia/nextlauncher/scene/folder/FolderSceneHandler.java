/*
 * Handles message 2 by loading the folder's contents into the folder view scene and reporting the
 * folder id to the scene listener. It then quits the worker thread if it is still alive and drops
 * that thread, the worker handler and the UI handler, so the scene holds none of them afterwards.
 * Other message codes do nothing.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Handler;
import android.os.Message;

class FolderSceneHandler extends Handler {
	final FolderViewScene owner;

	FolderSceneHandler(FolderViewScene owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final int what = msg.what;
		switch (what) {
			case 2: {
				if (owner.folderInfo != null) {
					owner.setShortcuts(owner.folderInfo.contents);
				}
				if (owner.sceneListener != null) {
					owner.sceneListener.onTick(owner.folderInfo.id);
				}
				if (owner.workerThread != null) {
					if (owner.workerThread.isAlive()) {
						owner.workerThread.quit();
					}
					owner.workerThread = null;
				}
				if (owner.workerHandler != null) {
					owner.workerHandler = null;
				}

				if (owner.uiHandler != null) {
					owner.uiHandler = null;
				}
			}
				break;
			default:
				break;
		}
	}
}
