/*
 * Runnable that starts an animation on a view when run and pairs it with AnimationStarterListener,
 * which shows the view at start and clears the animation at end.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

class AnimationStarter implements Runnable {
	final Workspace mWorkspace;
	final Animation mAnimation;
	final GLView mView;
	
	AnimationStarter(Workspace workspace, Animation animation, GLView view) {
		mWorkspace = workspace;
		mAnimation = animation;
		mView = view;
	}
	
	@Override
	public void run() {
		// The listener is attached before the animation starts so its start callback is not
		// missed.
		mAnimation.setAnimationListener(new AnimationStarterListener(this));
		mView.startAnimation(mAnimation);
		mWorkspace.invalidate();
		LauncherApplication.sendMessage(3, mWorkspace, 4004, 0,
				new Object[] { null });
	}
}
