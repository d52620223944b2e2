/*
 * Listener for the hide slide of IconEffectsSettingLayer. It holds the layer's animating flag true
 * while the slide runs, which makes hide and onClick return early, and removes layer 34 when it
 * ends.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.LayerManager;

class HideLayerListener implements Animation.AnimationListener {
	final IconEffectsSettingLayer layer;

	HideLayerListener(IconEffectsSettingLayer layer) {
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
		LayerManager.getInstance().removeLayer(34);
	}
}
