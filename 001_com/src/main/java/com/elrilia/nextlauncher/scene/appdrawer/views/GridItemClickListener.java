/*
 * When the view's animation finishes, asks the grid to animate the expand count for the position
 * given at construction.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridItemClickListener implements AnimationCallback {
	final int position;
	final Appdrawer3DGridView gridView;

	GridItemClickListener(Appdrawer3DGridView gridView, int position) {
		this.gridView = gridView;
		this.position = position;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		this.gridView.animateExpandCount(this.position);
	}
}
