/*
 * Sets the popup controller's animating flag when a menu item's animation starts. At the end, it
 * posts a PopupMenuHideRunnable to the menu view, so hiding the menu and clearing the flag happen
 * in a later task, not inside this callback.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.popupmenu.ItemMenuGLView;

class PopupMenuAnimationListener extends AnimationListenerAdapter {
	final ItemMenuGLView menuItemView;

	final Appdrawer2DPopupMenuView menuView;

	PopupMenuAnimationListener(Appdrawer2DPopupMenuView arg1,
			ItemMenuGLView arg2) {
		this.menuView = arg1;
		this.menuItemView = arg2;
	}

	public void onAnimationEnd(Animation arg2) {
		this.menuView.post(new PopupMenuHideRunnable(this));
	}

	public void onAnimationStart(Animation arg2) {
		this.menuView.controller.setAnimating(true);
	}
}
