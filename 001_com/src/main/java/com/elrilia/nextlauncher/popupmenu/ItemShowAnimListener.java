/*
 * Hides an item when its show animation starts, then makes it visible and clears the animation at
 * the end.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class ItemShowAnimListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final int index;

	ItemShowAnimListener(PopupMenu menu, ItemMenuGLView view, int index) {
		this.menu = menu;
		this.view = view;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisible(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisible(true);
		view.clearAnimation();
		
		// Only index visibleCount - 1 reports the open as done, e.g. index 5 when visibleCount is
		// 6, and only if menu.animating is still set.
		if (index == menu.visibleCount - 1 && menu.animating) {
			menu.onOpenAnimationEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
