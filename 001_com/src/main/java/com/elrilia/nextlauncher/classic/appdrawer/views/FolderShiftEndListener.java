/*
 * When the animation ends, posts a FolderOpenTask to the grid view; the start and repeat callbacks
 * do nothing.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

import java.util.List;

class FolderShiftEndListener implements AnimationListener {
	final Appdrawer2DGridView gridView;
	/**
	 * The count, items and offset are exposed to the posted task, which receives this listener.
	 */
	final int targetCount;
	final List items;
	final int offset;
	
	FolderShiftEndListener(Appdrawer2DGridView gridView, int targetCount, List items, int offset) {
		this.gridView = gridView;
		this.targetCount = targetCount;
		this.items = items;
		this.offset = offset;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		gridView.post(new FolderOpenTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
	}
}
