/*
 * When the first animation ends, calls resetMode for mode 0 or showBitmapMode otherwise. It then
 * scales the preview from 0 to 1 about the relative pivot (0.5, 0.5) over 400 ms with a
 * DampingInterpolator(2, 0.2f). Fill-before keeps the zero scale in place before the animation
 * starts.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.interpolator.DampingInterpolator;

class IconPreviewAnimationListener extends AnimationListenerAdapter {
	
	final IconPreviewView view;
	final int mode;
	
	IconPreviewAnimationListener(IconPreviewView view, int mode) {
		this.view = view;
		this.mode = mode;
	}

	public void onAnimationEnd(Animation animation) {
		if (mode == 0) {
			view.resetMode();
		} else {
			view.showBitmapMode();
		}
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
		sa.setDuration(400L);
		sa.setInterpolator(new DampingInterpolator(2, 0.2f));
		sa.setFillBefore(true);
		view.startAnimation(sa);
	} 
	
}
