/*
 * Runnable that posts launcher message 236 with argument 9; DockShortcutManager runs it for the
 * show/hide-dock action.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;

class DockRowsRunnable implements Runnable {
	final AbstractShortcutManager owner;

	DockRowsRunnable(AbstractShortcutManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 9 });
	}
}
