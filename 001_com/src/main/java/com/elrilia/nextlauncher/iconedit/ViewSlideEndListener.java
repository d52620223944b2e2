/*
 * When a slide animation ends, moves the view into its slid position by laying it out again, then
 * hides it. Direction 0 shifts the view right by fullSize minus hiddenSize, and any other
 * direction shifts it down by the same amount. For example, with fullSize 200 and hiddenSize 50,
 * the view moves 150 pixels while keeping its width and height.
 */
package com.elrilia.nextlauncher.iconedit;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class ViewSlideEndListener implements AnimationListener {
	
	final IconEditLayerScene scene;
	final int direction;
	final GLView view;
	final int fullSize;
	final int hiddenSize;
	
	ViewSlideEndListener(IconEditLayerScene scene, int direction, GLView view, int fullSize, int hiddenSize) {
		super();
		this.scene = scene;
		this.direction = direction;
		this.view = view;
		this.fullSize = fullSize;
		this.hiddenSize = hiddenSize;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		int newLeft = 0;
		int newTop = 0;
		if (direction == 0) {
			newLeft = view.getLeft() + (fullSize - hiddenSize);
		} else {
			newLeft = view.getLeft();
		}
		if (direction == 0) {
			newTop = view.getTop();
		} else {
			newTop = view.getTop() + (fullSize - hiddenSize);
		} 
		int width = view.getWidth();
		int height = view.getHeight();
		// Clears the animation before the new layout so the animation's transform is not drawn on
		// top of the moved bounds.
		view.clearAnimation();
		view.layout(newLeft, newTop, newLeft + width, newTop + height);
		// Set to GONE after the move, so the new position only matters once the view is shown
		// again.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
