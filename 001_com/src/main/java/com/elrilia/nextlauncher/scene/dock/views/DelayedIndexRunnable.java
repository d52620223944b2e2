/*
 * Deferred task for a grid view: loads the items for its stored index, then sends an empty message
 * 0 to gestureHandler.
 */
package com.elrilia.nextlauncher.scene.dock.views;

class DelayedIndexRunnable implements Runnable {
	final DockCylinderGridView gridView;
	final int index;

	DelayedIndexRunnable(@SuppressWarnings("hiding") DockCylinderGridView gridView, int index) {
		this.gridView = gridView;
		this.index = index;
	}

	@Override
	public void run() {
		gridView.loadItems(this.index);
		
		gridView.gestureHandler.sendEmptyMessage(0);
	}
}
