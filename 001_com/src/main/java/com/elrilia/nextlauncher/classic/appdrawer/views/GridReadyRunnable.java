/*
 * Posted by GridReadyListener; when run, it starts the grid view's multi-drag.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class GridReadyRunnable implements Runnable {
	
	final GridReadyListener parent;
	
	GridReadyRunnable(GridReadyListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.gridView.startMultiDrag();
	}

}
