/*
 * Clears overlayShown before invalidating the page, so the redraw it requests no longer draws the
 * overlay.
 */
package com.elrilia.nextlauncher.scene.workspace;

/**
 * The icons have slid back in: the occupied-cell overlay is no longer drawn.
 */
class SlideInFinishRunnable implements Runnable {
	final CellLayoutScene layout;

	SlideInFinishRunnable(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.overlayShown = false;
		layout.invalidate();
	}
}
