/*
 * When the animation it is set on ends, this listener makes its given view VISIBLE and then clears
 * that view's animation, so the view stays shown after the fade.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

/**
 * The anchor's label has faded in: it stays shown.
 */
class ViewVisibilityListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final GLView view;

	ViewVisibilityListener(PopupMenu menu, GLView view) {
		this.menu = menu;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(GLView.VISIBLE);
		view.clearAnimation();
	}
}
