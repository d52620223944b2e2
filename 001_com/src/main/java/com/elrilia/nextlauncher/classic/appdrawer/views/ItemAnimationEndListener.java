/*
 * At the end of an item animation, starts a fresh animation on the view if the grid is still
 * animating and otherwise clears it. It then detaches itself, queues a GridRefreshListener as the
 * grid's pending runnable and marks the gather listener ready.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class ItemAnimationEndListener implements AnimationListener {
	final Appdrawer2DGridView gridView;
	final GLView view;
	final Animation animation;
	
	ItemAnimationEndListener(Appdrawer2DGridView gridView, GLView view, Animation animation) {
		this.gridView = gridView;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void onAnimationStart(Animation animation) {		
	}

	@Override
	public void onAnimationEnd(Animation animation) {								
		// Keep the view animating while the grid is still animating
		if (gridView.animating) {
			Animation refreshAnimation = gridView.animationFactory.createAnimation();
			view.startAnimation(refreshAnimation);
		} else {
			view.clearAnimation();
		}
		
		// Clearing the stored animation's listener means later ends of that animation no longer
		// reach this object.
		this.animation.setAnimationListener(null);
		gridView.setPendingRunnable(new GridRefreshListener(this));
		
		if (gridView.gatherListener != null) {
			gridView.gatherListener.setReady(true);
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
