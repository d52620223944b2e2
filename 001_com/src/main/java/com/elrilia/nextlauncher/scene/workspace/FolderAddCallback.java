/*
 * Waits for a new user folder to report, through its open listener, that it is ready, and then
 * plays the add animation. WorkspaceItemBinder.addUserFolder installs it. On the callback it
 * removes itself so it fires only once, sets the workspace's item-animating flag, attaches
 * FolderAnimListener and sends message 4004 to the workspace.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

class FolderAddCallback implements AnimationCallback {
	final Animation animation;
	final FolderViewContainerScene folder;
	final WorkspaceItemBinder owner;
	FolderAddCallback(WorkspaceItemBinder owner, Animation animation, FolderViewContainerScene folder){
		this.owner = owner;
		this.animation = animation;
		this.folder = folder;
	}
	@Override
	public void onAnimationFinished(GLView v) {
		FolderViewContainerScene folder = (FolderViewContainerScene) v;
		folder.setOpenListener((AnimationCallback) null);
		owner.workspace.setItemAnimating(true);
		animation.setAnimationListener(new FolderAnimListener(this));
		v.startAnimation(animation);
		LauncherApplication.sendMessage(308, owner.workspace, 4004,
				0, new Object[] { null });
	}
}
