/*
 * Hide-only animation listener: whenever its animation ends it marks the zoom layer hidded, clears
 * the animation, runs the hide finish and removes layer 15, whatever the prior state was.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.LayerManager;

class WidgetZoomHideListener implements AnimationListener {
	
	final WidgetZoomLayer mLayer;
	
	WidgetZoomHideListener(WidgetZoomLayer layer) {
		mLayer = layer;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		mLayer.mState = WidgetZoomState.hidded;
		mLayer.clearAnimation();
		mLayer.onHideFinished();
		LayerManager.getInstance().removeLayer(15);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
