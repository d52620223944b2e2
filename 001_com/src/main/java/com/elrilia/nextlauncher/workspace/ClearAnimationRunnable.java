/*
 * Runnable that clears one view's current animation, so the clear can be posted and done later
 * instead of inline.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;

class ClearAnimationRunnable implements Runnable {
	final Workspace mWorkspace;
	final GLView mView;
	
	ClearAnimationRunnable(Workspace workspace, GLView view) {
		mWorkspace = workspace;
		mView = view;
	}
	
	@Override
	public void run() {
		mView.clearAnimation();
	}
}
