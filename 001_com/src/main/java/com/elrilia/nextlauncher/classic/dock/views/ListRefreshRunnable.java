/*
 * Holds the layer and the wallpaper list and passes the list to refreshWallpapers when run, on
 * whichever thread runs it.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import java.util.ArrayList;

/**
 * Refills the wallpaper page of the edit layer on its own thread.
 */
class ListRefreshRunnable implements Runnable {
	final DockEditLayer layer;
	final ArrayList list;

	ListRefreshRunnable(DockEditLayer layer, ArrayList list) {
		this.layer = layer;
		this.list = list;
	}

	@Override
	public void run() {
		layer.refreshWallpapers(list);
	}
}
