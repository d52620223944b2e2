/*
 * Sets the transformation's alpha to the animation progress, clamped at zero. Once
 * menu.closeFinished is set, the progress is mirrored around the value it had at that moment, so
 * the fade runs back down.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class PopupFadeAnimation extends Animation {
	final PopupMenu menu;
	private float startAlpha = -1.0F;

	PopupFadeAnimation(PopupMenu menu) {
		this.menu = menu;
	}

	protected void applyTransformation(float interpolatedTime,
			Transformation3D transformation) {

		// once closing, mirror the progress back from where it was
		if (menu.closeFinished) {
			// startAlpha stays -1 until the first frame after closing, which stores that frame's
			// time; that frame maps to itself, so alpha does not jump.
			if (startAlpha < 0.0F) {
				startAlpha = interpolatedTime;
			}
			// E.g. with startAlpha 0.7, times 0.8 and 1.0 give 0.6 and 0.4; anything below zero is
			// clamped to 0 below.
			interpolatedTime = 2.0F * startAlpha - interpolatedTime;
		}
		float alpha = interpolatedTime;
		transformation.setAlpha(Math.max(0.0F, alpha));
	}
}
