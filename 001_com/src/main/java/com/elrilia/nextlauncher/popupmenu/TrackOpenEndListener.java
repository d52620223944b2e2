/*
 * Animation listener that passes only the end of the animation it is set on to the PopupMenu it
 * holds, by calling onOpenAnimationEnd.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The items of the track menu are in: the open animation ends.
 */
class TrackOpenEndListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	TrackOpenEndListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.onOpenAnimationEnd();
	}
}
