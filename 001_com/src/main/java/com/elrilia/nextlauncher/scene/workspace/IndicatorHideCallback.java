/*
 * Resets a ScreenIndicator after its hide animation: clears its animating flag, its stored hide
 * animation and its running animation, and sets it GONE only when the hide came from auto-hide.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.scene.appdrawer.animations.AnimationEndCallback;

class IndicatorHideCallback implements AnimationEndCallback {
	final ScreenIndicator indicator;
	
	IndicatorHideCallback(ScreenIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onIndicatorHidden(boolean fromAutoHide) {
		indicator.animating = false;
		indicator.hideAnimation = null;
		indicator.clearAnimation();
		if (fromAutoHide) {
			indicator.setVisibility(GLView.GONE);
		}
	}
}
