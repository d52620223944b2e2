/*
 * Runnable that posts launcher message 236 with argument 38; DockShortcutManager runs it for the
 * THUMBEFFECT action.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;

class ThumbEffectRunnable implements Runnable {
	final AbstractShortcutManager owner;

	ThumbEffectRunnable(AbstractShortcutManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 38 });
	}
}
