/*
 * Clears overlayShown before invalidating the page, so the redraw it requests no longer draws the
 * overlay.
 */
package com.elrilia.nextlauncher.scene.workspace;

/**
 * The icons are back: the occupied-cell overlay is no longer drawn.
 */
class FadeInFinishRunnable implements Runnable {
	final CellLayoutScene layout;

	FadeInFinishRunnable(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.overlayShown = false;
		layout.invalidate();
	}
}
