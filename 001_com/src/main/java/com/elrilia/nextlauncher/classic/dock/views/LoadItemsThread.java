/*
 * Writes appList, nextShortcutList and dirty straight onto the layer from its own thread, then
 * sends the empty message 0 to the layer's handler, so the binding happens on the handler's
 * thread.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

/**
 * Reads the apps and the launcher's own shortcuts for the add layer's grids, then has the layer's
 * handler bind them. Lists already read are kept unless the layer is dirty.
 */
class LoadItemsThread extends Thread {
	final DockAddIconLayer layer;

	LoadItemsThread(DockAddIconLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		AppdrawerSortManager sortManager = AppdrawerSortManager.getInstance();
		if (layer.appList == null || layer.dirty) {
			// The sort manager's result is copied into a new ArrayList that the layer keeps.
			layer.appList = new ArrayList(sortManager.getSortedApps(-1, null));
		}
		if (layer.nextShortcutList == null || layer.dirty) {
			layer.nextShortcutList = new ArrayList(sortManager.getSortedShortcuts(-1, null));
		}
		// Cleared only once both lists are set, so a dirty layer reloads both of them.
		layer.dirty = false;
		layer.handler.sendEmptyMessage(0);
	}
}
