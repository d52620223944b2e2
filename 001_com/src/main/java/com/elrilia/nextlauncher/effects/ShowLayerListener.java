/*
 * Keeps IconEffectsSettingLayer.animating true for the length of the show slide, so clicks and
 * hide are ignored until it ends.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;

class ShowLayerListener implements Animation.AnimationListener {
	final IconEffectsSettingLayer layer;

	ShowLayerListener(IconEffectsSettingLayer layer) {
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
