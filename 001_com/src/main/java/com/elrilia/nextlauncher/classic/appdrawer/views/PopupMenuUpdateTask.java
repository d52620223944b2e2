/*
 * Gives the names and sorted list built by LoadFolderItemsThread to the drawer from a posted task.
 * Names are set before items, and the refresh flag is raised last.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import java.util.ArrayList;
import java.util.List;

class PopupMenuUpdateTask implements Runnable {
	final LoadFolderItemsThread loader;
	final ArrayList names;
	final ArrayList items;

	PopupMenuUpdateTask(LoadFolderItemsThread arg1, ArrayList arg2,
			ArrayList arg3) {
		this.loader = arg1;
		this.names = arg2;
		this.items = arg3;
	}

	public void run() {
		this.loader.menuView.drawer.setItemNames(this.names);
		this.loader.menuView.drawer.setItems((List) this.items);
		this.loader.menuView.drawer.setNeedRefresh(true);
	}
}
