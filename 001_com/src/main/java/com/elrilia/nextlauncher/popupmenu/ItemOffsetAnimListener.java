/*
 * Commits a move animation. At the end it clears the animation, offsets the view by dx and dy,
 * shows it, and counts down the menu's running animations.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ItemOffsetAnimListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final ItemMenuGLView view;
	final int dx;
	final int dy;

	ItemOffsetAnimListener(PopupMenu menu, ItemMenuGLView view, int dx, int dy) {
		this.menu = menu;
		this.view = view;
		this.dx = dx;
		this.dy = dy;
	}

	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.offsetLeftAndRight(dx);
		view.offsetTopAndBottom(dy);
		view.setVisibility(View.VISIBLE);

		// The listener whose decrement brings runningAnimations to zero or below clears
		// menu.animating, so the flag drops only when the last move has finished.
		menu.runningAnimations--;
		if (menu.runningAnimations <= 0) {
			menu.animating = false;
		}
	}
}
