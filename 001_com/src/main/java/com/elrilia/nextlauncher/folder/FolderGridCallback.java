/*
 * Called when the grid's removal animation finishes: it clears the grid's removing view and
 * finishes its folder animator.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class FolderGridCallback implements AnimationCallback{
	final FolderGridHandler handler;
	FolderGridCallback(FolderGridHandler fgh) {
		this.handler = fgh;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		handler.grid.removingView = null;
		handler.grid.folderAnimator.finish();
	}
}
