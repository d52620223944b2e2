/*
 * Animation callback for one popup menu item: the item is hidden while its animation runs and
 * stays visible afterwards only if it was opening. Item index 0 starts last, so its listener
 * reports the end of the whole open or close to the layer.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class MenuAnimationListener implements AnimationListener {
	
	final PopupMenuLayer layer;
	final GLView view;
	final boolean opening;
	final int index;

	MenuAnimationListener(PopupMenuLayer layer, GLView view, boolean opening, int index) {
		this.layer = layer;
		this.view = view;
		this.opening = opening;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisible(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisible(opening);
		view.clearAnimation();
		if (index == 0) {
			if (opening) {
				layer.onOpenFinished();
			} else {
				// Posting defers finishClose, which removes every child view, until this callback
				// has returned.
				layer.post(new CloseMenuTask(this));
			}
		}
	}
}
