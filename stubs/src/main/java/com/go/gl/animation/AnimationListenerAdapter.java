// Stand-in for the com.go.gl engine: an Animation.AnimationListener with empty callbacks to override.
package com.go.gl.animation;

public class AnimationListenerAdapter implements Animation.AnimationListener {
	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
