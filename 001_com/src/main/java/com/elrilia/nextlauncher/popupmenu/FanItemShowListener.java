package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * An item of the fan menu has spread out. Like ItemHideAnimListener on closing, the first or last
 * item ends the opening when the fan opens from the side, the middle one otherwise.
 */
class FanItemShowListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final ItemMenuGLView view;
	final boolean fromSide;
	final int index;

	FanItemShowListener(PopupMenu menu, ItemMenuGLView view, boolean fromSide, int index) {
		this.menu = menu;
		this.view = view;
		this.fromSide = fromSide;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		if (menu.animating) {
			if (fromSide ? index == 1 || index == menu.visibleCount : index == menu.visibleCount / 2 + 1) {
				menu.onOpenAnimationEnd();
			}
		}
	}
}
