/*
 * Counts finished animations on the grid's shared pendingAnimationCount. Once the count reaches
 * targetCount, it resets the counter. If a gather listener exists, it then notifies it, cleans up
 * gather state and schedules empty-folder removal.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;

class PageCounterAnimationListener implements Animation.AnimationListener {

	/** 累计总个数 . */
	final int targetCount;

	final Appdrawer2DGridView grid;

	PageCounterAnimationListener(Appdrawer2DGridView grid, int targetCount) {
		this.grid = grid;
		this.targetCount = targetCount;
	}

	@Override
	public void onAnimationStart(com.go.gl.animation.Animation animation) {

	}

	@Override
	public void onAnimationRepeat(com.go.gl.animation.Animation animation) {

	}

	@Override
	public void onAnimationEnd(com.go.gl.animation.Animation animation) {
		grid.pendingAnimationCount++;
		// Example: with targetCount 3, the third ending triggers; without a gather listener the
		// counter still resets.
		if (grid.pendingAnimationCount >= targetCount) {
			grid.pendingAnimationCount = 0;
            if (null != grid.gatherListener) {
                grid.gatherListener.notifyFinished(true);
				grid.cleanupGatherState();
				grid.delayRemoveEmptyFolder();
			}

		}
	}
}
