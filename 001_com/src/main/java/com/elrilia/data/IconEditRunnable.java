/*
 * Runnable that only calls FolderDialogHelper.closeFolderAndShowIconEdit; DockShortcutManager runs
 * it, at once or deferred, for icon edit.
 */
package com.elrilia.data;

import com.elrilia.nextlauncher.iconedit.FolderDialogHelper;

class IconEditRunnable implements Runnable {
	final AbstractShortcutManager owner;

	IconEditRunnable(AbstractShortcutManager manager) {
		super();
		owner = manager;
	}

	@Override
	public void run() {
		FolderDialogHelper.closeFolderAndShowIconEdit();
	}
}
