/*
 * Reacts to the start, not the end, of a folder's appear animation: clears the workspace
 * item-animating flag and makes the folder scene visible so the animation can be seen.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class FolderAnimationListener extends AnimationListenerAdapter {

	final FolderOpenCallback starter;
	FolderAnimationListener(FolderOpenCallback starter) {
		this.starter = starter;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		starter.adder.workspace.setItemAnimating(false);
		starter.folderScene.setVisibility(GLView.VISIBLE);
	}
}
