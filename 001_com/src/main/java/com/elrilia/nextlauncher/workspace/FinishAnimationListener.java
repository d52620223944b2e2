/*
 * Clears a view's animation when that animation ends. For the last item of a batch, it also calls
 * WorkspaceAnimations.finishAnimation with the stored direction, so the workspace transition
 * finishes once per batch rather than once per item.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

final class FinishAnimationListener extends AnimationListenerAdapter {
	
	final GLView view;
	final boolean isLast;
	final Workspace workspace;
	final boolean animateIn;
	
	FinishAnimationListener(GLView view, boolean isLast, Workspace workspace, boolean animateIn){
		this.view = view;
		this.isLast = isLast;
		this.workspace = workspace;
		this.animateIn = animateIn;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		view.clearAnimation();
        if (isLast) {
        	WorkspaceAnimations.finishAnimation(workspace, animateIn);
        }
	}
	
}
