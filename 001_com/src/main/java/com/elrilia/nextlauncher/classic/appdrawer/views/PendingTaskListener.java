/*
 * Posts PendingTaskRunnable to the grid, deferring the grid's pending task until after this
 * animation callback returns.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class PendingTaskListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	PendingTaskListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		grid.post(new PendingTaskRunnable(this));
	}
}
