/*
 * When run it calls clearBackView and then hideEditLayer on the layout, in that order, so it can
 * be posted to run later.
 */
package com.elrilia.nextlauncher.classic.dock;

/**
 * Once the dock has settled back on its normal page, the edit page's back button and edit layer
 * go away.
 */
class NormalPageSettledRunnable implements Runnable {
	final DockLayout layout;

	NormalPageSettledRunnable(DockLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.clearBackView();
		layout.hideEditLayer();
	}
}
