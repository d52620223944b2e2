/*
 * Starts the preview's offset animation toward minus offsetDistance with duration 500 and requests
 * a redraw.
 */
package com.elrilia.nextlauncher.preview;

class StartScrollRunnable implements Runnable {

	StartScrollRunnable(Preview preview) {
		this.preview = preview;
	}

	final Preview preview;

	@Override
	public void run() {
		preview.offsetAnimator.start(-preview.offsetDistance, 500L);
		preview.invalidate();
	}
}
