/*
 * Click handler for the store bar footer that ThemeAdapter shows. It picks a store search term
 * from the adapter's current theme type. For types 3 and 4 it starts a lock app download instead
 * when that app is missing. Otherwise it opens a store search, or in debug builds only shows the
 * term.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import android.view.View;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;

class GoStoreClickListener implements View.OnClickListener {
	final ThemeAdapter adapter;

	GoStoreClickListener(ThemeAdapter themeAdapter) {
		this.adapter = themeAdapter;
	}

	@Override
	public void onClick(View v) {
		String theme = "next launcher theme Sample Studio";
		// Types 3 and 4 need the lock app. If it is absent, the download starts and the method
		// returns without any search.
		if (adapter.themeType == 4 || adapter.themeType == 3) {
			if (!AppUtils.isGoScreenLockInstalled(adapter.context)) {
				if (DeviceInfo.getUidAsInt(adapter.context) == ChannelType.MARKET) {
					AppUtils.startAppDownload(adapter.context,
							"com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher",
							null, null);
				} else {
					AppUtils.startAppDownload(adapter.context, "com.evrotia.goscreenlock",
							"https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
							adapter.context.getString(R.string.dock_edit_golock));
				}
				return;
			} else {
				theme = "com.evrotia.goscreenlock.theme";
			}
		} else if (adapter.themeType == 7
				|| adapter.themeType == 6) {
			theme = "Next LiveWallpaper";
		}
		// Preinstall-channel builds search a fixed term, so the term picked above only affects
		// other channels.
		if (DeviceInfo.isPreinstallChannel(DeviceInfo.getUidAsInt(adapter.context))) {
			AppUtils.gotoMarketSearch(adapter.context, "Next桌面 主题");
		} else {
			if (FeatureFlags.debug) {
				LauncherHelper.showMessage(adapter.context, theme);
			} else {
				AppUtils.openMarketSearch(adapter.context, theme);
			}
		}
	}
}
