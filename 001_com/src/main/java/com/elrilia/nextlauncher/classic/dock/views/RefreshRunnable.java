/*
 * Calls refreshThemeLayout on its layer when run; it carries no data of its own.
 */
package com.elrilia.nextlauncher.classic.dock.views;

/**
 * Rebuilds the theme page of the edit layer on its own thread.
 */
class RefreshRunnable implements Runnable {
	final DockEditLayer layer;

	RefreshRunnable(DockEditLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.refreshThemeLayout();
	}
}
