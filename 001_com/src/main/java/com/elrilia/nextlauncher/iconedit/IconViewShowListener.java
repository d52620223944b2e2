package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Makes the icon edit view visible once the animation it listens to ends.
 */
class IconViewShowListener extends AnimationListenerAdapter {
	
	final IconEditView view;
	
	IconViewShowListener(IconEditView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisible(true);
	}
	
}
