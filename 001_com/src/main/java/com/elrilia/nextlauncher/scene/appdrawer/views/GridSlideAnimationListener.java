/*
 * Counts the same way as the flip listener, but for slide animations. Each end posts a
 * GridSlideRunnable, which moves the kept items to the kept position once count ends have arrived.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

import java.util.List;

class GridSlideAnimationListener implements AnimationListener {
	final Appdrawer3DGridView gridView;
	final int count;
	final List items;
	final int position;
	GridSlideAnimationListener(Appdrawer3DGridView gridView, int length, List items,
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
	public void onAnimationEnd(Animation animation) {
		this.gridView.post(new GridSlideRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
