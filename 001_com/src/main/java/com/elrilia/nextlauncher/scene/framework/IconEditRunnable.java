package com.elrilia.nextlauncher.scene.framework;

import com.elrilia.nextlauncher.iconedit.FolderDialogHelper;

/**
 * Run for the icon edit action: the folder dialog closes and the icon edit layer opens.
 */
class IconEditRunnable implements Runnable {

	final SceneDockManager scene;
	
	IconEditRunnable(SceneDockManager scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		FolderDialogHelper.closeFolderAndShowIconEdit();
	}

}
