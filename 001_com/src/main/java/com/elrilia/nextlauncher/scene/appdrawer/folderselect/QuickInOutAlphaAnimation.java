/*
 * Alpha animation for the select-app scene that writes each frame's alpha, truncated to int, onto
 * the target scene's content view and its background.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;

class QuickInOutAlphaAnimation extends QuickInOutGLAnimation {
	final AppDrawerSelectAppController controller;
	final FolderSelectAppViewScene targetScene; 
	QuickInOutAlphaAnimation(AppDrawerSelectAppController controller,
			FolderSelectAppViewScene view, boolean in,
			FolderSelectAppViewScene targetScene) {
		super(view, in);
		this.controller = controller;
		this.targetScene = targetScene;
	}

	@Override
	protected void applyAlpha(GLView view, float alpha) {
		// Routes the generic callback to the overload, which ignores the passed view and always
		// updates targetScene.
		applyAlpha((FolderSelectAppViewScene)view, alpha);
	}

	protected void applyAlpha(FolderSelectAppViewScene view, float alpha) {
		targetScene.getContentView().setAlpha((int)alpha);
		targetScene.getContentView().getBackground().setAlpha((int)alpha);
	}
}
