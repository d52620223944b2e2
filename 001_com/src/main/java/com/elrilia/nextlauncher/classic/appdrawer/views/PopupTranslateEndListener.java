/*
 * After the popup's translate animation ends, starts both animators with 150 as duration. The
 * primary animator goes to (startX, startY) and the secondary to (startX, endY), so they share x
 * and differ only in y. Then animationReady is set.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class PopupTranslateEndListener extends AnimationListenerAdapter {
	final float endY;
	final float startX;
	final float startY;

	final Appdrawer2DPopupMenuView menuView;

	PopupTranslateEndListener(Appdrawer2DPopupMenuView arg1, float arg2,
			float arg3, float arg4) {
		this.menuView = arg1;
		this.startX = arg2;
		this.startY = arg3;
		this.endY = arg4;
	}

	public void onAnimationEnd(Animation arg4) {
		this.menuView.primaryAnimator.start(this.startX, this.startY, 150L);
		this.menuView.secondaryAnimator.start(this.startX, this.endY, 150L);
		this.menuView.animationReady = true;
	}
}
