/*
 * Runnable that starts the popup menu layer's closing item animation when run.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

class HideMenuTask implements Runnable {
	
	final PopupMenuLayer layer;

	HideMenuTask(PopupMenuLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void run() {
		layer.animateItems(false);
	}
}
