/*
 * Hides an item when its animation starts; at the end it shows the item only if visible is true,
 * then clears the animation.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class ViewVisibilityAnimListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final boolean visible;
	
	ViewVisibilityAnimListener(PopupMenu menu, ItemMenuGLView view, boolean visible) {
		this.menu = menu;
		this.view= view;
		this.visible = visible;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisible(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When visible is false, the item stays hidden after the animation, because
		// onAnimationStart already hid it.
		if (visible) {
			view.setVisible(true);
		}
		view.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
