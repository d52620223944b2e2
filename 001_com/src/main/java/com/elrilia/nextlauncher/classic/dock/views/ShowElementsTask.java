/*
 * Runs as a task that releases the add layer given to its constructor, keeping that layer
 * reachable until then.
 */
package com.elrilia.nextlauncher.classic.dock.views;

/**
 * The chooser's show was played back: the add layer closes.
 */
class ShowElementsTask implements Runnable {
	final DockAddIconLayer layer;

	ShowElementsTask(DockAddIconLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.release();
	}
}
