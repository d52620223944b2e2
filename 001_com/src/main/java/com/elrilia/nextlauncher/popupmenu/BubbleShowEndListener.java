package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The anchor of the bubble menu has scaled in: the open animation ends.
 */
class BubbleShowEndListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	BubbleShowEndListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.onOpenAnimationEnd();
	}
}
