/*
 * Runs the grid's stashSelectedItems once the posted animation end is handled.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridAnimationEndRunnable implements Runnable {
	final GridAnimationEndListener listener;

	GridAnimationEndRunnable(GridAnimationEndListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		this.listener.gridView.stashSelectedItems();
	}
}
