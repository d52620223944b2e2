/*
 * Runnable that performs a long click on one view, so the long click can be posted and fired
 * later.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;

class ViewLongClickRunnable implements Runnable {
	final Workspace mWorkspace;
	final GLView mView;
	
	ViewLongClickRunnable(Workspace workspace, GLView view) {
		mWorkspace = workspace;
		mView = view;
	}
	
	@Override
	public void run() {
		mView.performLongClick();
	}
}
