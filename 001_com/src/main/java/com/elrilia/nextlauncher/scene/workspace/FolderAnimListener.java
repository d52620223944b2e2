/*
 * Handles the start of a folder's add animation begun by FolderAddCallback. It clears the
 * item-animating flag at once and shows the folder that addUserFolder left invisible.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class FolderAnimListener extends AnimationListenerAdapter {
	final FolderAddCallback owner;
	FolderAnimListener(FolderAddCallback owner) {
		this.owner = owner;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		owner.owner.workspace.setItemAnimating(false);
		owner.folder.setVisibility(GLView.VISIBLE);
	}
}
