/*
 * Runnable that, when run, makes one static call, FolderDialogHelper.closeFolderAndShowIconEdit,
 * so the action can be queued and run later.
 */
package com.elrilia.nextlauncher.scene.framework;

import com.elrilia.nextlauncher.iconedit.FolderDialogHelper;

/**
 * Run for the icon edit action: the folder dialog closes and the icon edit layer opens.
 */
class IconEditTask implements Runnable {
	final DockShortcutProvider provider;

	IconEditTask(DockShortcutProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		FolderDialogHelper.closeFolderAndShowIconEdit();
	}
}
