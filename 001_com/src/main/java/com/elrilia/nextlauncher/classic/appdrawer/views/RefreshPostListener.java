/*
 * Posts RefreshRunnable to the grid, so applyNoDockPadding runs after this animation callback
 * returns.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class RefreshPostListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	RefreshPostListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		grid.post(new RefreshRunnable(this));
	}
}
