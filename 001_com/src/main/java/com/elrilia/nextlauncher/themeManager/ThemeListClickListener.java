/*
 * Handles taps on whole ItemThemeView items by branching on the theme type. Types 1 and 8 open the
 * theme detail and type 6 shows wallpaper info. The store and lock types open a store page or
 * start a download, chosen by install channel and by whether the lock app is installed. Other view
 * classes, null themes, empty package names and unlisted types do nothing.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.Theme;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;

class ThemeListClickListener implements View.OnClickListener {
	final ThemeListView listView;

	ThemeListClickListener(ThemeListView themeListView) {
		this.listView = themeListView;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ItemThemeView) {
			ItemThemeView itemThemeView = (ItemThemeView) v;
			Theme theme = itemThemeView.getTheme();
			if (theme != null) {
				String packageName = theme.getPackageName();
				if (packageName != null && !"".equals(packageName)) {
					// This is the 1-based overall index set by ThemeAdapter, and it is reported
					// with the stats for types 2, 4 and 7.
					int position = itemThemeView.getPosition();
					boolean lockTheme;
					switch (theme.getThemeType()) {
					case 1:
					case 8:
						listView.showThemeDetail(packageName, position);
						break;
					case 2:
					case 9:
					
						// Builds on the MARKET channel open the theme's store page; other channels
						// download it directly by its URL and name.
						if (DeviceInfo.getUidAsInt(listView.context) == ChannelType.MARKET) {
							listView.openThemeInStore(packageName);
						} else {
							AppUtils.startAppDownload(listView.context, packageName, theme.getDownUrl(), theme.getName());
						}

						StatsReporter.report(listView.getContext(), "c000",
								theme.getAppId(), "24",
								"" + position);
						ThemeUsageTracker.record(listView.context.getApplicationContext(), packageName);

						break;
					case 3:
						// Type 3 is applied in the lock app when that app is installed. Otherwise
						// the lock app download starts and no theme is applied.
						if (AppUtils.isGoScreenLockInstalled(listView.context)) {
							listView.applyLockTheme(theme);
						} else {
							if (DeviceInfo.getUidAsInt(listView.context) == ChannelType.MARKET) {
								AppUtils.startAppDownload(listView.context,
										"com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher",
										null,
										null);
							} else {
								AppUtils.startAppDownload(
										listView.context,
										"com.evrotia.goscreenlock",
										"https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
										listView.context.getString(R.string.dock_edit_golock));
							}
						}
						break;
					case 4:
						// On the MARKET channel, an installed lock app leads to the theme's store
						// page and a missing one to the lock app download. On other channels, the
						// theme itself is downloaded only when the lock app is present.
						lockTheme = AppUtils.isGoScreenLockInstalled(listView.context);
						if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance()
								.getApplicationContext()) == ChannelType.MARKET) {
							if (lockTheme) {
								listView.openThemeInStore(packageName);
							} else {
								AppUtils.startAppDownload(listView.getContext(),
												"com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher",
												null, null);
							}
						} else {

							if (lockTheme) {
								AppUtils.startAppDownload(listView.context, packageName, theme.getDownUrl(), theme.getName());
							} else {
								AppUtils.startAppDownload(
										listView.getContext(),
										"com.evrotia.goscreenlock",
										"https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
										listView.getResources().getString(R.string.dock_edit_golock));
							}

						}
						
						// The report and usage record happen even when only the lock app download
						// was started.
						StatsReporter.report(listView.getContext(), "c000",
								theme.getAppId(), "26",
								"" + position);
						ThemeUsageTracker.record(listView.context, packageName);

						break;
					case 6:
						listView.showWallpaperInfo(listView.context, packageName);
						break;
					case 5:
						// Type 5 downloads directly on preinstall builds and opens the store
						// details page elsewhere, using the preinstall test instead of the MARKET
						// test used for the other types.
						boolean preinstallChannel = DeviceInfo.isPreinstallChannel(DeviceInfo.getUidAsInt(listView.context));
						if (preinstallChannel) {
							AppUtils.startAppDownload(listView.context, packageName, theme.getDownUrl(), theme.getName());

						} else {
							AppUtils.gotoMarketDetail(listView.getContext(), packageName);
						}
						break;
					case 7:

						// The channel is read from the application context here, not the list's
						// context. The split otherwise matches types 2 and 9, but it is reported
						// with state 31.
						if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance()
								.getApplicationContext()) == ChannelType.MARKET) {
							listView.openThemeInStore(packageName);
						} else {
							AppUtils.startAppDownload(listView.context, packageName, theme.getDownUrl(), theme.getName());
						}

						StatsReporter.report(listView.getContext(), "c000",
								theme.getAppId(), "31",
								"" + position);
						ThemeUsageTracker.record(listView.context, packageName);

						break;
					}
				}

			}
		}

	}
}
