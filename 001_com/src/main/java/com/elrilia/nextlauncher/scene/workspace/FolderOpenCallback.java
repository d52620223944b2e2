package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.classic.appdrawer.views.ViewCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

class FolderOpenCallback implements ViewCallback {
	final Animation animation;
	final WorkspaceItemAdder adder;
	final FolderViewContainerScene folderScene;
	FolderOpenCallback(WorkspaceItemAdder adder, Animation animation, FolderViewContainerScene scence) {
		this.adder = adder;
		this.animation = animation;
		this.folderScene = scence;
	}

	@Override
	public void onViewReady(GLView view) {
		((FolderViewContainerScene) view).setOnViewReadyListener((ViewCallback)null);
		adder.workspace.setItemAnimating(true);
		animation.setAnimationListener(new FolderAnimationListener(this));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(308,
				adder.workspace, 4004, 0, new Object[] {
					null
				});
	}
}
