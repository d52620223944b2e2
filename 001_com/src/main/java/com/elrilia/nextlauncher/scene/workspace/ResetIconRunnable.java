/*
 * Runs for one icon after its delay. It calls layout.resetCurrentIcon only while that icon is
 * still the page's focusedView, so a late run leaves a newer focus alone.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.view.GLView;

/**
 * Drops the focus of an icon once its delay is over, unless another icon took the focus.
 */
class ResetIconRunnable implements Runnable {
	final CellLayoutScene layout;
	final GLView child;

	ResetIconRunnable(CellLayoutScene layout, GLView child) {
		this.layout = layout;
		this.child = child;
	}

	@Override
	public void run() {
		if (layout.focusedView == child) {
			layout.resetCurrentIcon();
		}
	}
}
