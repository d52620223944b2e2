package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridFlipRunnable implements Runnable {
	final GridFlipAnimationListener listener;

	GridFlipRunnable(GridFlipAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The counter is shared through the grid view. Only the end that reaches count resets it,
		// clears itemsAnimating and moves the items. A count of 0 or less triggers on the first end.
		this.listener.gridView.pendingAnimCount +=1;
		if (this.listener.gridView.pendingAnimCount >= this.listener.count) {
			this.listener.gridView.pendingAnimCount = 0;
			this.listener.gridView.itemsAnimating = false;
			this.listener.gridView.moveFolderItems(this.listener.items, this.listener.position);
		}
	}
}
