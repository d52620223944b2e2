/*
 * Finishes the hidden-apps layer's show or hide animation. When hiding, the layer hides itself and
 * notifies. When showing, it clears the static app-drawer animating flag and the layer's
 * animation.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class HiddenLayerAnimationListener extends AnimationListenerAdapter {
	final HiddedAppLayer layer;
	final boolean visible;

	HiddenLayerAnimationListener(HiddedAppLayer layer, boolean visible) {
		this.layer = layer;
		this.visible = visible;
	}

	public void onAnimationEnd(Animation animation) {
		if (!this.visible)
			this.layer.hideAndNotify();
		else {
			HiddedAppLayer.setAppDrawerAnimating(false);
			this.layer.clearAnimation();
		}
	}
}
