/*
 * When run, asks the grid view to insert its selected items after the current one, and skips this
 * when no gather listener is attached.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class DeferredScrollRunnable implements Runnable {

	final Appdrawer2DGridView gridView;

	DeferredScrollRunnable(Appdrawer2DGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void run() {
		if (gridView.gatherListener != null) { 
			gridView.insertSelectedAfterCurrent();
		}
	}
}
