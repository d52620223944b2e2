/*
 * Hides the animated view at once and posts a ViewRemoveTask, so removal from the zone happens
 * later, outside the animation callback.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

/**
 * Hides the animated view and removes it afterwards
 *
 */
class ViewHideListener extends AnimationListenerAdapter {
	
	final DeleteZone zone;
	ViewHideListener(DeleteZone zone) {
		this.zone = zone;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		GLView v = animation.getAnimateView();
		v.setVisible(false);
		zone.post(new ViewRemoveTask(this, v));
	}

}
