/*
 * Sets the grid's animateChildren flag when run; DragToDeskLayoutListener clears the same flag.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class EnableFlagRunnable implements Runnable {
	final Appdrawer2DGridView grid;

	EnableFlagRunnable(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		grid.animateChildren = true;
	}
}
