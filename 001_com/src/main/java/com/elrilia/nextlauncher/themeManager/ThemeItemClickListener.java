/*
 * Handles taps on an item's action button, reading the Theme and its position from the tags set by
 * ThemeAdapter.bindItemView. Themes of types 2, 4, 7 and 9 are opened in the store or downloaded,
 * depending on the channel, and are then reported and recorded. Type 3 is sent to the lock app,
 * types 8 and 1 go through purchase or apply, type 5 downloads, and type 6 opens app settings.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import android.view.View;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.Theme;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.ThemePayUtils;

class ThemeItemClickListener implements View.OnClickListener {
	final ThemeAdapter adapter;

	ThemeItemClickListener(ThemeAdapter themeAdapter) {
		this.adapter = themeAdapter;
	}

	@Override
	public void onClick(View v) {
		Theme theme = (Theme) v.getTag();
		String packageName = theme.getPackageName();
		// Null or empty package names are ignored, and so is any type not listed below.
		if (packageName != null && !"".equals(packageName)) {
			int position = (Integer) v.getTag(R.integer.theme_tag_postion);
			if (theme.getThemeType() == 2 || theme.getThemeType() == 4
					|| theme.getThemeType() == 7
					|| theme.getThemeType() == 9) {

				boolean lockTheme = false;
				if (theme.getThemeType() == 4) {
					lockTheme = true;
				}

				// Builds on the MARKET channel open the store page, while other channels download
				// directly with the theme's URL and name. For type 4, either path first downloads
				// the lock app when it is missing.
				if (DeviceInfo.getUidAsInt(adapter.context) == ChannelType.MARKET) {

					if (lockTheme && !AppUtils.isGoScreenLockInstalled(adapter.context)) {
						AppUtils.startAppDownload(adapter.context,
								"com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher",
								null, null);
					} else {
						adapter.openThemeInStore(packageName);
					}
				} else {
					if (lockTheme && !AppUtils.isGoScreenLockInstalled(adapter.context)) {
						AppUtils.startAppDownload(adapter.context, "com.evrotia.goscreenlock",
								"https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
								adapter.context.getString(R.string.dock_edit_golock));
					} else {
						AppUtils.startAppDownload(adapter.context, packageName, theme.getDownUrl(), theme.getName());
					}
				}

				// Stats state is 26 for type 4, 31 for type 7 and 24 otherwise. The 1-based
				// position is sent as text.
				String state = "24";
				if (theme.getThemeType() == 4)
					state = "26";
				else if (theme.getThemeType() == 7)
					state = "31";
				StatsReporter.report(adapter.context, "a000", theme.getAppId(), state, "" + position);

				ThemeUsageTracker.record(adapter.context, packageName);
			} else if (theme.getThemeType() == 3) {
				// With the lock app installed, the theme is sent to it and its cache is cleared so
				// the row redraws.
				if (AppUtils.isGoScreenLockInstalled(adapter.context)) {
					adapter.sendToGoLock(theme.getPackageName());
					adapter.clearThemeCache(theme.getPackageName());
				} else {

					if (DeviceInfo.getUidAsInt(adapter.context) == ChannelType.MARKET) {
						AppUtils.startAppDownload(adapter.context,
								"com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher",
								null, null);
					} else {
						AppUtils.startAppDownload(adapter.context, "com.evrotia.goscreenlock",
								"https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
								adapter.context.getString(R.string.dock_edit_golock));
					}
				}
			} else if (theme.getThemeType() == 6) {
				AppUtils.openAppDetailsSettings(adapter.context, packageName);
			} else if (theme.getThemeType() == 8) {
				if (theme.isNeedUpgrade()) {
					adapter.showUpgradeDialog(theme);
				} else {
					// When startPurchase returns false, no purchase was started, so the theme is
					// applied at once.
					if (!ThemePayUtils.startPurchase(adapter.context, theme)) {
						adapter.applyTheme(theme);
					}
				}
			} else if (theme.getThemeType() == 5) {
				AppUtils.startAppDownload(adapter.context, packageName, theme.getDownUrl(), theme.getName());
			} else if (theme.getThemeType() == 1) {
				if (!ThemePayUtils.startPurchase(adapter.context, theme)) {
					adapter.applyTheme(theme);
				}
			}
		}
	}
}
