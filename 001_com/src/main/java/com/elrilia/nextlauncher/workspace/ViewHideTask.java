/*
 * Runnable that makes its stored view invisible each time the task is run.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;

class ViewHideTask implements Runnable {
	final AutoLayoutLayer layer;

	final GLView view;

	ViewHideTask(AutoLayoutLayer layer, final GLView view) {
		this.layer = layer;
		this.view = view;
	}

	@Override
	public void run() {
		view.setVisibility(GLView.INVISIBLE);
	}
}
