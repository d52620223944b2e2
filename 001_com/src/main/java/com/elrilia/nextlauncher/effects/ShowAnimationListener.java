/*
 * Listener for the show slide. It marks the panel animating from start to end, which blocks input
 * in EffectSettingView.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {

	final EffectSettingView owner;

	ShowAnimationListener(EffectSettingView owner) {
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
	}

}
