/*
 * Removes the page from the layer before cleaning it up, so cleanup runs on a page that is no
 * longer a child of the layer.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import com.go.gl.view.GLViewGroup;

/**
 * Takes a page that was marked for removal out of the edit layer once it has slid out.
 */
class RemovePageRunnable implements Runnable {
	final DockEditLayer layer;
	final GLViewGroup page;

	RemovePageRunnable(DockEditLayer layer, GLViewGroup page) {
		this.layer = layer;
		this.page = page;
	}

	@Override
	public void run() {
		layer.removeView(page);
		page.cleanup();
	}
}
