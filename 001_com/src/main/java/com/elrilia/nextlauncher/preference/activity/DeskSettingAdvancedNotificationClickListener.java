/*
 * Confirm listener that first saves an empty set of selected notification shortcut ids, then
 * starts the download of the notification add-on. In a Chinese locale it passes the package name,
 * its Play Store page and a display name. In any other locale it passes a single package string
 * with a referrer query appended.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.plugin.notification.SelectedShortcutStore;
import com.elrilia.util.DeviceInfo;

class DeskSettingAdvancedNotificationClickListener implements android.content.DialogInterface.OnClickListener {


	final DeskSettingAdvancedActivity activity;

	DeskSettingAdvancedNotificationClickListener(DeskSettingAdvancedActivity activity1) {
		super();
		activity = activity1;
	}

	public void onClick(DialogInterface dialoginterface, int i) {

		// The empty int array is saved before either download path runs, so the selection is reset
		// whichever branch is taken.
		SelectedShortcutStore.saveSelectedIds(activity, new int[0], true);
		// The locale is taken from the base context; the other branch downloads through the
		// application context.
		if (DeviceInfo.isChineseLocale(DeviceInfo.getLocale(activity
				.getBaseContext())))
			AppUtils.startAppDownload(activity
							.getBaseContext(),
							"com.elrilia.nextlauncher.notification",
							"https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.notification",
							"Next消息提示器");
		else
			AppUtils.startAppDownload(activity
							.getApplicationContext(),
							"com.elrilia.nextlauncher.notification&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher");
	}
}
