/*
 * Starts the preview's scroller at the negative of scrollOffset with 500 as duration, so an offset
 * of 120 gives -120, then invalidates the preview to redraw it.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class StartScrollRunnable implements Runnable {
	final Appdrawer2DPreView preView;

	StartScrollRunnable(Appdrawer2DPreView preView) {
		this.preView = preView;
	}

	public void run() {
		this.preView.scroller.start(-this.preView.scrollOffset, 500L);
		this.preView.invalidate();
	}
}
