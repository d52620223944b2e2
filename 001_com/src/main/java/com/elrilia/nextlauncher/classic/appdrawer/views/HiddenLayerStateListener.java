/*
 * Tracks the hidden-apps layer's animation: editing is true while it runs. At the end, the layer's
 * visibility becomes the opposite of pendingHide, both the layer and click animations are cleared,
 * and editing returns to false.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class HiddenLayerStateListener extends AnimationListenerAdapter {
	final HiddedAppLayer layer;

	HiddenLayerStateListener(HiddedAppLayer layer) {
		this.layer = layer;
	}

	public void onAnimationEnd(Animation animation) {
		this.layer.setVisible(!this.layer.pendingHide);
		this.layer.clearAnimation();
		this.layer.clearClickAnimation();
		this.layer.editing = false;
	}

	public void onAnimationStart(Animation animation) {
		this.layer.editing = true;
	}
}
