/*
 * Runnable that, when run, sends one launcher message through LauncherApplication.sendMessage.
 * Every argument is a constant, so each run sends the same message.
 */
package com.elrilia.nextlauncher.scene.framework;

import com.elrilia.framework.LauncherApplication;

/**
 * Run for the icon effect action: the launcher runs its internal action 21.
 */
class IconEffectTask implements Runnable {
	final DockShortcutProvider provider;

	IconEffectTask(DockShortcutProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 21 });
	}
}
