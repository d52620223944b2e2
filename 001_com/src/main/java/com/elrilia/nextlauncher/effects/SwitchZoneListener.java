/*
 * Holds the layer's animating flag true while the switch zone rotates, blocking clicks and hide
 * until it finishes.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;

class SwitchZoneListener implements Animation.AnimationListener {
	final IconEffectsSettingLayer layer;

	SwitchZoneListener(IconEffectsSettingLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.layer.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.layer.animating = false;
	}
}
