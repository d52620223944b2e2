package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Once the animation finishes, drops the edit view's animations and turns its text mode switcher
 * back on.
 */
class IconViewResetListener extends AnimationListenerAdapter {
	
	final IconEditView view;
	
	IconViewResetListener(IconEditView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		view.clearAnimations();
		view.textModeSwitcher.setSwitchEnabled(true);
	}
	
}
