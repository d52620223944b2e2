/*
 * An Android view-animation listener, tied to a FolderSlideTask, that clears the animation from
 * the task's preview's mix layer once the animation ends.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

/**
 * The mix layer has slid back into place beside the shown folder: its finished animation is
 * dropped.
 */
class SeekBarConfirmClickListener implements Animation.AnimationListener {
	final FolderSlideTask task;

	SeekBarConfirmClickListener(FolderSlideTask task) {
		this.task = task;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The layer is reached through the task's preview, so the task and its preview must still
		// be set when the animation ends.
		task.preview.mixLayer.clearAnimation();
	}
}
