/*
 * Posts RelayoutRunnable to the grid, so applyDockPadding runs after this animation callback
 * returns.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class RelayoutPostListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	RelayoutPostListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		grid.post(new RelayoutRunnable(this));
	}
}
