/*
 * Listens to one of several flip animations and posts a GridFlipRunnable at each end. The count,
 * items and position kept here let that runnable move the items once count animation ends have
 * arrived.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

import java.util.List;

class GridFlipAnimationListener implements AnimationListener {
	final List items;
	final Appdrawer3DGridView gridView;
	final int count;
	final int position;

	GridFlipAnimationListener(Appdrawer3DGridView gridView, int length, List items,
			int position) {
		this.gridView = gridView;
		this.count = length;
		this.items = items;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.gridView.post(new GridFlipRunnable(this));
	}
}
