/*
 * Drives the zoom layer's state from its animation: an ending hide finishes the layer and removes
 * layer 15, an ending enter marks it entered, and any other state is left alone.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.LayerManager;
import com.go.gl.view.GLView;

class WidgetZoomAnimationListener implements AnimationListener {
	final WidgetZoomLayer mLayer;
	
	WidgetZoomAnimationListener(WidgetZoomLayer layer) {
		mLayer = layer;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// The state is advanced before clearAnimation and onHideFinished, so those calls already
		// see hidded.
		if (mLayer.mState == WidgetZoomState.hidding) {
			mLayer.mState = WidgetZoomState.hidded;
			mLayer.clearAnimation();
			mLayer.onHideFinished();
			LayerManager.getInstance().removeLayer(15);

		} else if (mLayer.mState == WidgetZoomState.entering) {
			mLayer.mState = WidgetZoomState.entered;
			mLayer.clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Visibility is set to INVISIBLE at start and not changed back here.
		mLayer.mContentView.setVisibility(GLView.INVISIBLE);
	}
}
