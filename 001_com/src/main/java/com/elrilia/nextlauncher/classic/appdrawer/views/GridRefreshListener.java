/*
 * ItemAnimationEndListener registers this callback as the grid view's pending runnable; when it
 * finishes, it posts a GridRefreshRunnable to that listener's grid view.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridRefreshListener implements AnimationCallback {
	final ItemAnimationEndListener parent;
	GridRefreshListener(ItemAnimationEndListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		parent.gridView.post(new GridRefreshRunnable(this));					
	}

}
