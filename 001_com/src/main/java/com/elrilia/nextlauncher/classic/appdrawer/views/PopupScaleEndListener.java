/*
 * After the popup's scale animation ends, marks animationReady and starts the primary animator
 * toward the stored target point, using 150 as the duration argument.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class PopupScaleEndListener extends AnimationListenerAdapter {
	final float targetX;
	final float targetY;

	final Appdrawer2DPopupMenuView menuView;

	PopupScaleEndListener(Appdrawer2DPopupMenuView arg1, float arg2, float arg3) {
		this.menuView = arg1;
		this.targetX = arg2;
		this.targetY = arg3;
	}

	public void onAnimationEnd(Animation arg4) {
		this.menuView.animationReady = true;
		this.menuView.primaryAnimator.start(this.targetX, this.targetY, 150L);
	}
}
