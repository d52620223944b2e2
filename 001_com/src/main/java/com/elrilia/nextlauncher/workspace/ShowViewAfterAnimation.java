/*
 * Makes the icon view of the owning StartAnimationRunnable visible when the animation ends,
 * reading the view through that parent.
 */
package com.elrilia.nextlauncher.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ShowViewAfterAnimation extends AnimationListenerAdapter {
	
	final StartAnimationRunnable parent;
	
	ShowViewAfterAnimation(StartAnimationRunnable parent){
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		parent.view.setVisibility(View.VISIBLE);
	}
	
}
