package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * When the animation it is attached to ends, calls onHidden on the panel's listener. It does
 * nothing if no listener is set.
 */
class EffectPanelHideEndListener extends AnimationListenerAdapter {
	
	final EffectSwitchPanel panel;
	
	EffectPanelHideEndListener(EffectSwitchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		if (panel.listener != null) {
			panel.listener.onHidden();
		}
	} 
	
}
