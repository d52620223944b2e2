/*
 * Hides the menu's anchor view while the animation runs and shows it again when the animation
 * ends, whatever its state was before.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class MenuVisibilityListener extends AnimationListenerAdapter {
	final Appdrawer2DMenuContainer menu;

	MenuVisibilityListener(Appdrawer2DMenuContainer menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		menu.anchorView.setVisible(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.anchorView.setVisible(true);
	}
}
