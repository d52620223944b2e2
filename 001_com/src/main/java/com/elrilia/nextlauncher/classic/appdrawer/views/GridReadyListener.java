/*
 * When the animation finishes, posts a GridReadyRunnable to the grid view, which then starts the
 * multi-item drag outside this callback.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridReadyListener implements AnimationCallback {

	final Appdrawer2DGridView gridView;

	GridReadyListener(Appdrawer2DGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		gridView.post(new GridReadyRunnable(this));					
	}
}
