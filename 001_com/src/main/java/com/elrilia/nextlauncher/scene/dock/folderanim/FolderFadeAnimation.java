/*
 * Drag fade for the selection scene. QuickInOutGLAnimation passes each alpha value to applyAlpha,
 * which writes it to the content view of the stored folderScene rather than to the animated view.
 */
package com.elrilia.nextlauncher.scene.dock.folderanim;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;

class FolderFadeAnimation extends QuickInOutGLAnimation {
	final DockFolderAnimator controller;

	FolderFadeAnimation(DockFolderAnimator controller, FolderSelectAppViewScene v, boolean enter, FolderSelectAppViewScene folderScene) {
		super(v, enter);
		this.controller = controller;
		this.folderScene = folderScene;
	}

	final FolderSelectAppViewScene folderScene;

	@Override
	protected void applyAlpha(GLView v, float a) {
		FolderSelectAppViewScene s = (FolderSelectAppViewScene) v;
		setFadeAlpha(s, a);
	}

	protected void setFadeAlpha(FolderSelectAppViewScene s, float alpha) {
		// The float alpha is truncated toward zero, so 127.9 becomes 127.
		folderScene.getContentView().setAlpha((int) alpha);
	}
}
