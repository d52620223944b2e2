package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * When the reset animation ends, clears the edit view's animations and enables its text mode
 * switcher again.
 */
class IconViewResetEndListener extends AnimationListenerAdapter {
	
	final IconEditView view;
	
	IconViewResetEndListener(IconEditView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		view.clearAnimations();
		view.textModeSwitcher.setSwitchEnabled(true);
	}
	
}
