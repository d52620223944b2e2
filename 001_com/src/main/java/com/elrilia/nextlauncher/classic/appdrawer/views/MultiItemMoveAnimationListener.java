/*
 * Posts a MultiItemMoveRunnable on each animation end; because several animations share one target
 * count, the runnable acts only after targetCount ends.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

import java.util.List;

class MultiItemMoveAnimationListener extends AnimationListenerAdapter {

    final Appdrawer2DGridView gridView;
	final int targetCount;
	final int action;
	final List items;
	/**
	 * Subtracted from the cells after the dragged item when the runnable counts how many icons to
	 * hide.
	 */
	final int offset;
	
	MultiItemMoveAnimationListener(Appdrawer2DGridView gridView, int targetCount, int action, List items, int offset) {
        this.gridView = gridView;
		this.targetCount = targetCount;
		this.action = action;
		this.items = items;
		this.offset = offset;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		gridView.post(new MultiItemMoveRunnable(this));					
	}
}
