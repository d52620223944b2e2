/*
 * Starts a prepared animation on an icon view, attaching a ShowViewAfterAnimation listener first
 * so the view is shown at the end. It then calls LauncherApplication.sendMessage with code 4004
 * and a one-element array holding null.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;

class StartAnimationRunnable implements Runnable {
	
	final Workspace workspace;
	final Animation animation;
	final IconView view;
	
	StartAnimationRunnable(Workspace workspace, Animation animation, IconView view){
		this.workspace = workspace;
		this.animation = animation;
		this.view = view;
	}

	@Override
	public void run() {
		animation.setAnimationListener(new ShowViewAfterAnimation(this));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(3, workspace, 4004, 0, new Object[]{null});
	}
	
}
