/*
 * Runs when the password prompt started by PasswordCheckRunnable calls back. It fetches the
 * drawer's shortcut list and shows it as hidden apps, but only while a launcher host exists.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.password.ResetListener;

import java.util.List;

class PasswordCheckCallback implements ResetListener {
	final PasswordCheckRunnable checkRunnable;

	PasswordCheckCallback(PasswordCheckRunnable checkRunnable) {
		this.checkRunnable = checkRunnable;
	}

	public void onReset() {
		List shortcutList = AppdrawerItemManager.getInstance()
				.getShortcutList();
		if (LauncherApplication.getLauncherHost() != null)
			LayerManager.getInstance().showHiddenApps(shortcutList);
	}
}
