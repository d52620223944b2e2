/*
 * Animation listener that passes only the end of the animation it is set on to the PopupMenu it
 * holds, by calling onCloseAnimationEnd.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The items of the track menu are out: the close animation ends.
 */
class TrackCloseEndListener extends AnimationListenerAdapter {
	final PopupMenu menu;

	TrackCloseEndListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.onCloseAnimationEnd();
	}
}
