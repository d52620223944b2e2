/*
 * A GL animation listener that makes one stepAnimation call on the effect mix setting layer when
 * the animation ends.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The panel's slide for the dock tab has ended: the last padding step is applied.
 */
class TabPaddingAnimationListener extends AnimationListenerAdapter {
	final EffectMixSettingLayer layer;

	TabPaddingAnimationListener(EffectMixSettingLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs once for each end, after the animation's own last frame.
		layer.stepAnimation();
	}
}
