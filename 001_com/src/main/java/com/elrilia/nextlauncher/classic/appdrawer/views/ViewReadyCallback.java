/*
 * Created by GridAnimationListener: when the grid reports its animation finished, posts a
 * DelayedRedrawRunnable to that listener's grid view.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class ViewReadyCallback implements AnimationCallback {
	final GridAnimationListener parent;

	ViewReadyCallback(GridAnimationListener parent) {
		this.parent = parent;
	}

	public void onAnimationFinished(GLView view) {
		this.parent.gridView.post(new DelayedRedrawRunnable(this));
	}
}
