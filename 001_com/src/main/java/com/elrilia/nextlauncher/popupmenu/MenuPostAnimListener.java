package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Posts the dismiss so it runs after the animation's end callback returns.
 */
class MenuPostAnimListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	MenuPostAnimListener(PopupMenu menu) {
		this.menu = menu;
	}

	public void onAnimationEnd(Animation animation) {
		// dismiss the menu once its animation has ended
		menu.post(new MenuRestoreTask(this));
	}
}
