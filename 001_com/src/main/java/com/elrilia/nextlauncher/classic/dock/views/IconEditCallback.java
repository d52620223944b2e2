/*
 * When run it calls showIconEdit(0) on the LayerManager singleton; as a Runnable the call can be
 * deferred until the editor may start.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import com.elrilia.nextlauncher.LayerManager;

/**
 * Opens the icon editor from the dock's edit layer, once the editor's package may run.
 */
class IconEditCallback implements Runnable {
	final DockEditLayer layer;

	IconEditCallback(DockEditLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		LayerManager.getInstance().showIconEdit(0);
	}
}
