/*
 * Posted by LayoutRefreshListener; calls afterMergerOrDeleteFolder on that listener's grid.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class LayoutRefreshRunnable implements Runnable {
	final LayoutRefreshListener listener;

	LayoutRefreshRunnable(LayoutRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.grid.afterMergerOrDeleteFolder();
	}
}
