package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * An item has rotated back in collapse; with close set, the last one to end closes the menu.
 */
class ItemCollapseAnimListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final ItemMenuGLView view;
	final int dx;
	final int dy;
	final int index;
	final boolean close;

	ItemCollapseAnimListener(PopupMenu menu, ItemMenuGLView view, int dx, int dy, int index, boolean close) {
		this.menu = menu;
		this.view = view;
		this.dx = dx;
		this.dy = dy;
		this.index = index;
		this.close = close;
	}

	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.offsetLeftAndRight(dx);
		view.offsetTopAndBottom(dy);
		view.setVisibility(View.VISIBLE);

		menu.runningAnimations--;
		if (menu.runningAnimations <= 0) {
			menu.animating = false;
			// collapse has cleared expanded, so toggle now takes its closing branch.
			if (close) {
				menu.toggle();
			}
		}
	}
}
