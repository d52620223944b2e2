/*
 * A Runnable that calls the static FolderDialogHelper.closeFolderAndShowIconEdit; run never reads
 * the stored activity.
 */
package com.elrilia.nextlauncher;

import com.elrilia.nextlauncher.iconedit.FolderDialogHelper;

/**
 * Internal action 19: closes an open folder dialog and opens the icon edit layer.
 */
class IconEditTask implements Runnable {
	private final LauncherSceneActivity activity;

	IconEditTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FolderDialogHelper.closeFolderAndShowIconEdit();
	}
}
