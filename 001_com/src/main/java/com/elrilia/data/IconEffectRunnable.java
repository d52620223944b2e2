/*
 * Runnable that posts launcher message 236 with argument 21; DockShortcutManager runs it for the
 * ICONEFFECT action.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;

class IconEffectRunnable implements Runnable {
	final AbstractShortcutManager owner;

	IconEffectRunnable(AbstractShortcutManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 21 });
	}
}
