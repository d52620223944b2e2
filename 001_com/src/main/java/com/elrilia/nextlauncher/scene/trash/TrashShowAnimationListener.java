/*
 * Hooks the trash layer's show animation: the layer is made visible as the animation starts, so
 * the first frame is drawn, and mIsShowing is cleared when it ends.
 */
package com.elrilia.nextlauncher.scene.trash;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

/**
 * Makes the layer visible as its slide-in starts, and clears mIsShowing once it has arrived.
 */
class TrashShowAnimationListener extends AnimationListenerAdapter {
	final TrashLayer layer;

	TrashShowAnimationListener(TrashLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		layer.setVisibility(GLView.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layer.mIsShowing = false;
	}
}
