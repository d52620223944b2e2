/*
 * Defers grid.afterMergerOrDeleteFolder by posting LayoutRefreshRunnable to the grid instead of
 * running it inside the animation callback.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class LayoutRefreshListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	LayoutRefreshListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		grid.post(new LayoutRefreshRunnable(this));
	}
}
