/*
 * Posted by RelayoutPostListener; applies dock padding to that listener's grid.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class RelayoutRunnable implements Runnable {
	final RelayoutPostListener listener;

	RelayoutRunnable(RelayoutPostListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.grid.applyDockPadding();
	}
}
