/*
 * Clears the grid's scrollTypeSet flag, then runs pendingRunnable if one is set and clears the
 * field so the task does not run twice.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class PendingTaskAltRunnable implements Runnable {

	final PendingTaskAltListener listener;

	PendingTaskAltRunnable(PendingTaskAltListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.grid.scrollTypeSet = false;
		if (listener.grid.pendingRunnable != null) {
			listener.grid.pendingRunnable.run();
			listener.grid.pendingRunnable = null;
		}
	}

}
