/*
 * Posts PendingTaskAltRunnable to the grid, so the grid's pending task runs after this animation
 * callback returns rather than inside it.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class PendingTaskAltListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	PendingTaskAltListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		grid.post(new PendingTaskAltRunnable(this));
	}
}
