/*
 * Posted by RefreshPostListener; applies no-dock padding to that listener's grid.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class RefreshRunnable implements Runnable {
	final RefreshPostListener listener;

	RefreshRunnable(RefreshPostListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.grid.applyNoDockPadding();
	}
}
