/*
 * When the panel's animation ends, asks the panel's listener to hide the layer; with no listener
 * set, the end of the animation is ignored.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class SwitchPanelAnimationListener extends AnimationListenerAdapter {

	final EffectSwitchPanelScene panel;

	SwitchPanelAnimationListener(EffectSwitchPanelScene panel) {
		this.panel = panel;
    }
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (panel.mListener != null) {
			panel.mListener.hideLayer();
		}
	}
	
}
