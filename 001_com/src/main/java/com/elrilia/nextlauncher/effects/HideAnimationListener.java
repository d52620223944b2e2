/*
 * Listener for the hide slide. It marks the panel animating while the slide runs, then clears the
 * flag and removes layer 36 through LayerManager.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

import com.elrilia.nextlauncher.LayerManager;

class HideAnimationListener implements Animation.AnimationListener {

	final EffectSettingView owner;

	HideAnimationListener(EffectSettingView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.animating = false;
		LayerManager.getInstance().removeLayer(36);
	}
}
