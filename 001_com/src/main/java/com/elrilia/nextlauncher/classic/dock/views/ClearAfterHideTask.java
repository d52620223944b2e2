/*
 * Calls release on its DockAddIconLayer when run, so the release can be posted.
 */
package com.elrilia.nextlauncher.classic.dock.views;

/**
 * Once the add layer has shrunk away it lets go of its pages.
 */
class ClearAfterHideTask implements Runnable {
	final DockAddIconLayer layer;

	ClearAfterHideTask(DockAddIconLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.release();
	}
}
