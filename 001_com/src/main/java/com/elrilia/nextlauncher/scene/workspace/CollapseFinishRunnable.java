/*
 * Tells the page's endCallback that its transition has ended; when no callback is set, it does
 * nothing.
 */
package com.elrilia.nextlauncher.scene.workspace;

/**
 * Ends a collapse of a page with nothing to animate.
 */
class CollapseFinishRunnable implements Runnable {
	final CellLayoutScene layout;

	CollapseFinishRunnable(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		if (layout.endCallback != null) {
			layout.endCallback.onTransitionEnd(layout);
		}
	}
}
