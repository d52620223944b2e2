/*
 * Works like the fade-out listener, but the posted task also takes the Android host view out of
 * its ViewGroup parent, so the view is free to be attached elsewhere.
 */
package com.elrilia.nextlauncher.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * End of a system widget's removal animation: its GL holder leaves the page and the widget's
 * host view is detached from the holder.
 */
class WidgetRemoveAnimListener implements Animation.AnimationListener {
	private final GLViewGroup viewGroup;
	private final GLView holder;
	private final View cellView;

	WidgetRemoveAnimListener(GLViewGroup viewGroup, GLView holder, View cellView) {
		this.viewGroup = viewGroup;
		this.holder = holder;
		this.cellView = cellView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		holder.clearAnimation();
		// A null view group skips both removals; only the animation is cleared.
		if (viewGroup != null) {
			viewGroup.post(new Runnable() {
				@Override
				public void run() {
					viewGroup.removeView(holder);
					// Checks the parent's type because only a ViewGroup parent can remove the
					// view. A view with no parent, or with another kind of parent, stays as it is.
					if (cellView != null && cellView.getParent() instanceof android.view.ViewGroup) {
						((android.view.ViewGroup) cellView.getParent()).removeView(cellView);
					}
				}
			});
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
