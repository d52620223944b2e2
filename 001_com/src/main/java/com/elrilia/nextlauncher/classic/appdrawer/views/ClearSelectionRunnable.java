/*
 * Calls notifyFinished(true) on the grid's gather listener when one is set, and does nothing
 * otherwise.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class ClearSelectionRunnable implements Runnable {
	final Appdrawer2DGridView grid;

	ClearSelectionRunnable(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		if(null != grid.gatherListener){
			grid.gatherListener.notifyFinished(true);
		}
	}
}
