/*
 * A Runnable that, when run, adds the folder to the workspace screen that is current at that
 * moment, at the folder's own cellX and cellY, by handing Workspace.addItems a one-element cell
 * list and a one-element item list.
 */
package com.elrilia.nextlauncher.dock.folderedit;

import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.workspace.Workspace;

import java.util.ArrayList;

/**
 * Puts the new folder into its cell of the current screen.
 */
class AddFolderTask implements Runnable {
	final DockFolderEditor editor;
	final Workspace workspace;
	final UserFolderInfo folderInfo;

	AddFolderTask(DockFolderEditor editor, Workspace workspace, UserFolderInfo folderInfo) {
		this.editor = editor;
		this.workspace = workspace;
		this.folderInfo = folderInfo;
	}

	@Override
	public void run() {
		ArrayList cells = new ArrayList();
		// The cell list and item list are parallel: the pair at index 0 places the item at index
		// 0.
		cells.add(new int[] { folderInfo.cellX, folderInfo.cellY });
		ArrayList items = new ArrayList();
		items.add(folderInfo);
		workspace.addItems(workspace.getCurrentScreen(), cells, items);
	}
}
