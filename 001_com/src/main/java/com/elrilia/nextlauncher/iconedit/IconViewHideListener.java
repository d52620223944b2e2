package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Marks the icon edit view invisible once the animation it listens to ends.
 */
class IconViewHideListener extends AnimationListenerAdapter {
	
	final IconEditView view;
	
	IconViewHideListener(IconEditView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisible(false);
	}
	
}
