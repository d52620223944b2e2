/*
 * Calls host.refresh(false, true) each time an animation this listener is attached to finishes.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class AnimationEndListener extends AnimationListenerAdapter {
	final EffectHost host;


	AnimationEndListener(EffectHost host) {
		this.host = host;
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		host.refresh(false, true);
	}

}
