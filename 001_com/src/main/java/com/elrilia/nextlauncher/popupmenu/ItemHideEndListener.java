/*
 * Hides an item when its close animation starts. At the end, only index visibleCount - 1 calls
 * onCloseAnimationEnd, and only while the menu is animating.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class ItemHideEndListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final int index;
	
	ItemHideEndListener(PopupMenu menu, ItemMenuGLView view, int index) {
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
		// E.g. with visibleCount 5, only index 4 reports; once menu.animating is false, no item
		// reports.
		if (index == menu.visibleCount - 1 && menu.animating) {
			menu.onCloseAnimationEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
