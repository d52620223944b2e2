/*
 * Holds the grid and the size of the flip batch for PageFlipTask.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Counts the end of each page flip of a batch of count flips; the counting runs posted, outside
 * the animation callback.
 */
class PageAnimationState extends AnimationListenerAdapter {
	final Appdrawer2DGridView gridView;
	/**
	 * Fixed at construction; every animation end posts its own PageFlipTask with this same state.
	 */
	final int count;

	PageAnimationState(Appdrawer2DGridView gridView, int count) {
		this.gridView = gridView;
		this.count = count;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		gridView.post(new PageFlipTask(this));
	}
}
