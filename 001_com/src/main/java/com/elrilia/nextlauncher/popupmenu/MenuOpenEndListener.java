package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The background of the spread menu is in: the open animation ends.
 */
class MenuOpenEndListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	MenuOpenEndListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.onOpenAnimationEnd();
	}
}
