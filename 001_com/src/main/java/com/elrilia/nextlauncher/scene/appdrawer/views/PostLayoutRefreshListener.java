/*
 * Callback that schedules a grid refresh when its animation finishes. It reaches the grid through
 * the FolderSelectRunnable it was built with and that runnable's own parent.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class PostLayoutRefreshListener implements AnimationCallback {
	final FolderSelectRunnable parent;
	PostLayoutRefreshListener(FolderSelectRunnable folderSelectRunnable) {
		this.parent = folderSelectRunnable;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		// Refreshes the grid reached through the owning runnable once the animation finishes.
		parent.parent.gridView.scheduleRefresh();
	}
}
