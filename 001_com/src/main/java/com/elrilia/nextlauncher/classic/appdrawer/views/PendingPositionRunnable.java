/*
 * Holds a position to open in the search view. setPosition stores the position and clears ready,
 * and run opens the item at that position and sets ready again.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class PendingPositionRunnable implements Runnable {
	private int position;
	private boolean ready;
	final Appdrawer2DSearchView searchView;

	PendingPositionRunnable(Appdrawer2DSearchView searchView) {
		this.searchView = searchView;
		this.ready = true;
	}

	void setPosition(int position) {
		this.position = position;
		this.ready = false;
	}

	public void run() {
		this.searchView.startItemAt(this.position);
		this.ready = true;
	}
}
