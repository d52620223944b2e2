/*
 * Set by addFolder as a folder scene's open listener. When the folder's own open animation
 * finishes, the view passed in must be a FolderViewContainerScene. It unregisters this callback so
 * it fires once, marks the workspace as animating and starts the stored animation with a
 * FolderAnimationListener. It then sends a workspace message.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

class FolderOpenCallback implements AnimationCallback {
	final Animation animation;
	final WorkspaceItemAdder adder;
	final FolderViewContainerScene folderScene;
	FolderOpenCallback(WorkspaceItemAdder adder, Animation animation, FolderViewContainerScene scence) {
		this.adder = adder;
		this.animation = animation;
		this.folderScene = scence;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		((FolderViewContainerScene) view).setOpenListener((AnimationCallback) null);
		adder.workspace.setItemAnimating(true);
		animation.setAnimationListener(new FolderAnimationListener(this));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(308,
				adder.workspace, 4004, 0, new Object[] {
					null
				});
	}
}
