/*
 * When the animation finishes, posts a GridLayoutRunnable, so the grid view's empty-folder removal
 * runs later rather than inside the callback.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridLayoutListener implements AnimationCallback {
	final Appdrawer2DGridView gridView;

	GridLayoutListener(Appdrawer2DGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		gridView.post(new GridLayoutRunnable(this));
	}

}
