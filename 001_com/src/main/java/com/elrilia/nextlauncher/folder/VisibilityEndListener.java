/*
 * Sets a view's final visibility when an animation ends: visible after an opening animation,
 * invisible after a closing one.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

final class VisibilityEndListener extends AnimationListenerAdapter {
	final boolean opening;
	final GLView theView;

	VisibilityEndListener(boolean opening, GLView theView) {
		super();
		this.opening = opening;
		this.theView = theView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The adapter's own end handling runs before the visibility change.
		super.onAnimationEnd(animation);
		if (opening) {
			theView.setVisibility(GLView.VISIBLE);
		} else {
			theView.setVisibility(GLView.INVISIBLE);
		}
	}
}
