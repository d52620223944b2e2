/*
 * At the end of an animation built with visible false, hides the layer's popup menu and clears its
 * click animation; an animation built with visible true does nothing here.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class HiddenLayerHideListener extends AnimationListenerAdapter {
	final HiddedAppLayer layer;
	final boolean visible;

	HiddenLayerHideListener(HiddedAppLayer layer, boolean visible) {
		this.layer = layer;
		this.visible = visible;
	}

	public void onAnimationEnd(Animation animation) {
		if (!this.visible) {
			this.layer.popupMenu.setVisible(false);
			this.layer.clearClickAnimation();
		}
	}
}
