package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class AnimationStarterListener extends AnimationListenerAdapter {
	
	final AnimationStarter mOwner;
	
	AnimationStarterListener(AnimationStarter owner) {
		mOwner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		mOwner.mView.clearAnimation();
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// VISIBLE is applied at start, and the animation is cleared at end.
		mOwner.mView.setVisibility(GLView.VISIBLE);
	}
}
