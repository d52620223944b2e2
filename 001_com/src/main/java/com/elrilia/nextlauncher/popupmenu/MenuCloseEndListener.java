package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The background of the spread menu is out: the close animation ends.
 */
class MenuCloseEndListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	MenuCloseEndListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.onCloseAnimationEnd();
	}
}
