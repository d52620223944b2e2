/*
 * Runnable that performs a click on one view, letting the click be posted and run later.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;

class ViewClickRunnable implements Runnable {
	final Workspace mWorkspace;
	final GLView mView;
	
	ViewClickRunnable(Workspace workspace, GLView view) {
		mWorkspace = workspace;
		mView = view;
	}

	@Override
	public void run() {
		mView.performClick();
	}
}
