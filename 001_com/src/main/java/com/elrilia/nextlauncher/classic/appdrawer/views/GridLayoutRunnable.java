/*
 * Posted by GridLayoutListener; when run, it asks the grid view to remove its empty folder.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class GridLayoutRunnable implements Runnable {
	final GridLayoutListener parent;
	GridLayoutRunnable(GridLayoutListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.gridView.removeEmptyFolder();
	}
}
