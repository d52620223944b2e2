/*
 * An Android view-animation listener that makes the preview's mix layer INVISIBLE once its
 * animation ends. Start and repeat do nothing.
 */
package com.elrilia.nextlauncher.effects;

import android.view.View;
import android.view.animation.Animation;

/**
 * The mix layer has slid out of the way of the opening folder: it stays hidden until the folder
 * shows (FolderSlideTask) or is dismissed.
 */
class FolderTranslateAnimationListener implements Animation.AnimationListener {
	final FolderOpenEffectPreview preview;

	FolderTranslateAnimationListener(FolderOpenEffectPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE, so the layer keeps its place in the layout while hidden.
		preview.mixLayer.setVisibility(View.INVISIBLE);
	}
}
