/*
 * Calls resetToNormal on its DockLayout when run, so the reset can be posted to happen later.
 */
package com.elrilia.nextlauncher.classic.dock;

/**
 * A hidden dock that came back from its edit pages is put straight into its normal state.
 */
class DockHideRunnable implements Runnable {
	final DockLayout layout;

	DockHideRunnable(DockLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.resetToNormal();
	}
}
