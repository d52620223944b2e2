/*
 * Runnable that DockFolderAnimator posts to the main thread after a confirmed folder creation. It
 * adds the prepared folder to the workspace at the cell stored in that folder's info.
 */
package com.elrilia.nextlauncher.scene.dock.folderanim;

import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

class FolderCreateTask implements Runnable {
	final DockFolderAnimator controller;
	final UserFolderInfo folderInfo;
	final WorkspaceScene scene;

	FolderCreateTask(DockFolderAnimator controller, WorkspaceScene scene, UserFolderInfo folder) {
		this.controller = controller;
		this.scene = scene;
		folderInfo = folder;
	}

	@Override
	public void run() {
		scene.addFolder(folderInfo.cellX, folderInfo.cellY, folderInfo, -100);
	}
}
