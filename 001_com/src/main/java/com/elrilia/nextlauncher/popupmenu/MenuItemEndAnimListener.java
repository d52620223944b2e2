/*
 * Marks the menu animating and locks the item when its end animation starts. At the end it clears
 * the animation, and one chosen item posts MenuCloseTask to tear the menu down.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class MenuItemEndAnimListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final int index;
	final int count;

	MenuItemEndAnimListener(PopupMenu menu, ItemMenuGLView view, int index,
			int childCount) {
		this.menu = menu;
		this.view = view;
		this.index = index;
		this.count = childCount;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		menu.animating = true;
		view.setClickable(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		// The chosen item is index count-2, or index 6 when not expanded; e.g. count 5 picks index
		// 3. Posting delays the teardown until after this callback.
		if (index == count - 2 ||
		!menu.expanded && index == 6) {
			menu.post(new MenuCloseTask(this));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
