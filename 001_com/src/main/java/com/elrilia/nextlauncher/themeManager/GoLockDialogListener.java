/*
 * Dialog button handler that starts a download of the lock app and picks the request form by the
 * device's install channel. It does not check which button was pressed.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.DeviceInfo;

class GoLockDialogListener implements DialogInterface.OnClickListener {
	final ThemeListView listView;

	GoLockDialogListener(ThemeListView themeListView) {
		this.listView = themeListView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Preinstall-channel builds pass the package id, an explicit store page address and a
		// localized label. All other builds pass only the id, with referral parameters appended,
		// and no address or label.
		boolean preinstallChannel = DeviceInfo.isPreinstallChannel(DeviceInfo.getUidAsInt(listView.getContext()));
		if (preinstallChannel) {
			AppUtils.startAppDownload(listView.getContext(), "com.evrotia.goscreenlock",
					"https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
					listView.getResources().getString(R.string.dock_edit_golock));
		} else {
			AppUtils.startAppDownload(listView.getContext(),
					"com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher",
					null, null);
		}
	}
}
