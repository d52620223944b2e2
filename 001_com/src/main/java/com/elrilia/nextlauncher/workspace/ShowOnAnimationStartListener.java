/*
 * Animation listener that makes the animated view visible at start only while the workspace's
 * mShowAnimatedViews flag is set; otherwise visibility is left unchanged.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ShowOnAnimationStartListener extends AnimationListenerAdapter {
		final Workspace mWorkspace;
		
		ShowOnAnimationStartListener(Workspace workspace) {
			mWorkspace = workspace;
		}
		@Override
		public void onAnimationStart(Animation animation) {
			if (mWorkspace.mShowAnimatedViews)
				animation.getAnimateView().setVisibility(0);
		}
}
