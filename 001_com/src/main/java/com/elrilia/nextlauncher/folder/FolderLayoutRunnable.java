/*
 * Runnable that calls refreshLayout on its folder grid when run.
 */
package com.elrilia.nextlauncher.folder;

class FolderLayoutRunnable implements Runnable {
	final FolderGridView grid;
	

	FolderLayoutRunnable(FolderGridView fgv) {
		this.grid = fgv;
	}
	@Override
	public void run() {
		grid.refreshLayout();
	}
}
