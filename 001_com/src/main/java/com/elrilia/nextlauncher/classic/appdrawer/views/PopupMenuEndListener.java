/*
 * Forwards the end of a popup animation to the menu view's onPopupAnimationEnd, passing false.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class PopupMenuEndListener extends AnimationListenerAdapter {
	final Appdrawer2DPopupMenuView menuView;

	PopupMenuEndListener(Appdrawer2DPopupMenuView arg1) {
		this.menuView = arg1;
	}

	public void onAnimationEnd(Animation arg2) {
		this.menuView.onPopupAnimationEnd(false);
	}
}
