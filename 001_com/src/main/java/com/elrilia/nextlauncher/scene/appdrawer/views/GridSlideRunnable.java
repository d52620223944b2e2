/*
 * Adds one slide end to the grid's pendingAnimCount, a counter the flip runnables also use. The
 * end that reaches count resets it, clears itemsAnimating and moves the folder items.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridSlideRunnable implements Runnable {
	final GridSlideAnimationListener listener;

	GridSlideRunnable(GridSlideAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.gridView.pendingAnimCount +=1;
		if (this.listener.gridView.pendingAnimCount >= this.listener.count) {
			this.listener.gridView.pendingAnimCount = 0;
			this.listener.gridView.itemsAnimating = false;
			this.listener.gridView.moveFolderItems(this.listener.items, this.listener.position);
		}
	}
}
