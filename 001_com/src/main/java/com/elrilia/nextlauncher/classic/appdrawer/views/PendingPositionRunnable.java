package com.elrilia.nextlauncher.classic.appdrawer.views;

/**
 * ready is false from setPosition until the next run, which applies the latest position set.
 */
class PendingPositionRunnable implements Runnable {
	private int position;
	private boolean ready;
	final Appdrawer2DSearchView searchView;

	PendingPositionRunnable(Appdrawer2DSearchView arg1) {
		this.searchView = arg1;
		this.ready = true;
	}

	void setPosition(int arg1) {
		this.position = arg1;
		this.ready = false;
	}

	public void run() {
		this.searchView.startItemAt(this.position);
		this.ready = true;
	}
}
