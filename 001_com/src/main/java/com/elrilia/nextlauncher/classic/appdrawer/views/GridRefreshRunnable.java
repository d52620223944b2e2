/*
 * When run, reaches the grid view through the end listener two parents up and removes its empty
 * folder.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class GridRefreshRunnable implements Runnable {
	final GridRefreshListener parent;
	GridRefreshRunnable(GridRefreshListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.gridView.removeEmptyFolder();
	}
}
