package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The items have collapsed onto the anchor after a long press: the menu goes without an action.
 */
class CollapseToCenterListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	CollapseToCenterListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Every item shares this listener; only the first end removes the menu.
		if (menu.getGLParent() != null) {
			menu.dismiss(false);
		}
	}
}
