/*
 * Fades in the menu's background image by mapping interpolated time 0..1 to alpha 0..255 with
 * truncation, so 0.5 gives 127.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class MenuFadeAnimation extends Animation {
	final Appdrawer2DMenuContainer menu;

	MenuFadeAnimation(Appdrawer2DMenuContainer menu) {
		this.menu = menu;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		int alpha = (int) (255 * interpolatedTime);
		menu.bgImage.setAlpha(alpha);
	}
}
