/*
 * On a broadcast, attaches ThemeMixManager, but only if it isn't attached yet and the launcher
 * host and its top container exist; otherwise the broadcast is ignored.
 */
package com.elrilia.nextlauncher.theme.mix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrilia.framework.LauncherApplication;

/**
 * 主题混合启动监听器
 *
 */
public class ThemeMixNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ThemeMixManager manager = ThemeMixManager.getInstance();
		if (!manager.isAttached() && LauncherApplication.getLauncherHost() != null
				&& LauncherApplication.getLauncherHost().getTopContainer() != null) {
			manager.attach(context);
		}
	}
}
