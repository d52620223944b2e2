/*
 * Runnable that posts launcher message 236 with argument 20; DockShortcutManager runs it for the
 * THEMEMIX action.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;

class ThemeMixRunnable implements Runnable {
	final AbstractShortcutManager owner;

	ThemeMixRunnable(AbstractShortcutManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 20 });
	}
}
