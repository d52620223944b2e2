package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class ViewReadyCallback implements AnimationCallback {
	final GridAnimationListener parent;

	ViewReadyCallback(GridAnimationListener arg1) {
		this.parent = arg1;
	}

	/**
	 * The redraw is posted to the grid's queue, not run inside this callback.
	 */
	public void onAnimationFinished(GLView arg3) {
		this.parent.gridView.post(new DelayedRedrawRunnable(this));
	}
}
