/*
 * Animation listener for PopupMenu: when the scale animation it is set on ends, it clears the
 * animation from the menu's popupItemView.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The anchor copy has scaled back to its size: its finished animation is dropped.
 */
class ScaleEndListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	ScaleEndListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.popupItemView.clearAnimation();
	}
}
