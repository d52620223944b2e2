/*
 * Runnable whose only step is calling release on the DiyGestureAppLayer it was built with.
 */
package com.elrilia.nextlauncher.diygesture.view;

class LayerRefreshRunnable implements Runnable {
	final DiyGestureAppLayer layer;
	
	LayerRefreshRunnable(final DiyGestureAppLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.release();
	}
}
