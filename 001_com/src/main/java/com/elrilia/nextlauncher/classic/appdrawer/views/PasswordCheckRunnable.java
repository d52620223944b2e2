/*
 * Opens the hidden-apps view from the popup menu. When the stored password info is present and
 * enabled, the display waits for the password prompt, and PasswordCheckCallback then repeats the
 * step done here directly. Missing or disabled info shows the apps at once.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.password.PasswordInfo;
import com.elrilia.nextlauncher.password.PasswordInputActivity;
import com.elrilia.nextlauncher.password.PasswordManager;

import java.util.List;

class PasswordCheckRunnable implements Runnable {
	final Appdrawer2DPopupMenuView menuView;

	PasswordCheckRunnable(Appdrawer2DPopupMenuView menuView) {
		this.menuView = menuView;
	}

	public void run() {
		PasswordInfo info = PasswordManager.getInstance(this.menuView.mContext).getPasswordInfo();
		//如果开启密码就confirm：若没开启，直接显示隐藏app
		if ((info != null) && (info.enabled)) {
			PasswordInputActivity.show(this.menuView.mContext,
					new PasswordCheckCallback(this));
		} else {
			List shortcutList = AppdrawerItemManager.getInstance()
					.getShortcutList();
			// Without a launcher host, the list is fetched but nothing is shown.
			if (LauncherApplication.getLauncherHost() != null)
				LayerManager.getInstance().showHiddenApps(shortcutList);
		}
	}
}
