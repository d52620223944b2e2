/*
 * Ends a delayed item animation: when it finishes, clears the workspace's item-animating flag,
 * removes the animation from the animated view and makes that view visible again.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class DelayedAnimationListener extends AnimationListenerAdapter {
	final DelayedAnimationRunnable starter;
	DelayedAnimationListener(DelayedAnimationRunnable starter) {
		this.starter = starter;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		starter.adder.workspace.setItemAnimating(false);
		starter.view.clearAnimation();
		starter.view.setVisibility(GLView.VISIBLE);
		
		
	}
}
