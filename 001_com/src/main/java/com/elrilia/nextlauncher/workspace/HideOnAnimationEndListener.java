/*
 * Animation listener that hides whichever view the ending animation was bound to, read from the
 * animation itself, so one instance can serve many animations.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class HideOnAnimationEndListener extends AnimationListenerAdapter {
	
	final Workspace mWorkspace;
	
	HideOnAnimationEndListener(Workspace workspace) {
		mWorkspace = workspace;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		animation.getAnimateView().setVisibility(GLView.INVISIBLE);
	}
}
