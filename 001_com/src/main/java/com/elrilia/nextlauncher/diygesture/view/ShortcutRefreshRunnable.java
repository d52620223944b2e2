/*
 * Runnable whose only step is calling reset on the DiyGestureNextShortcutLayer it was built with.
 */
package com.elrilia.nextlauncher.diygesture.view;

class ShortcutRefreshRunnable implements Runnable {
	final DiyGestureNextShortcutLayer layer;
	
	ShortcutRefreshRunnable(final DiyGestureNextShortcutLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.reset();
	}
}
