/*
 * Absolute storage paths for theme store data, all built once at class load from the external
 * storage root. Classic and scene variants exist for the subscription and store config files, and
 * the two getters pick one by LauncherConfig.isSceneMode() on each call. With a root of /sdcard,
 * themesPath is "/sdcard/GOLauncherEX/gotheme/themes/".
 */
package com.evrotia.golauncher;

import android.os.Environment;

public final class ThemeStorePaths {

	public final static String externalStorageRoot = Environment.getExternalStorageDirectory()
			.getPath();

	// 主机配置文件存放的路径
	public final static String hostConfigPath = ThemeStorePaths.externalStorageRoot
			+ "/NextLauncher_ThemeStore/host_config";

	/** 订阅器配置文件存放的路径 */
	public final static String classicSubscriptionPath = ThemeStorePaths.externalStorageRoot
			+ "/NextLauncher_ThemeStore/classic/subscription";
	public final static String sceneSubscriptionPath = ThemeStorePaths.externalStorageRoot
			+ "/NextLauncher_ThemeStore/scene/subscription";

	// 主题商店配置路径
	public final static String classicThemeStoreConfigPath = ThemeStorePaths.externalStorageRoot
			+ "/NextLauncher_ThemeStore/classic/themeStore_config";
	public final static String sceneThemeStoreConfigPath = ThemeStorePaths.externalStorageRoot
			+ "/NextLauncher_ThemeStore/scene/themeStore_config";

	// 存放主题的路径
	public final static String gothemeRootPath = ThemeStorePaths.externalStorageRoot
			+ "/GOLauncherEX/gotheme/";
	public final static String themesPath = ThemeStorePaths.gothemeRootPath + "themes/";
	/**
	 * Same string value as themesPath, built straight from the root instead of from
	 * gothemeRootPath.
	 */
	public final static String legacyThemesPath = ThemeStorePaths.externalStorageRoot
			+ "/GOLauncherEX/gotheme/themes/";
	/**
	 * Alias of gothemeRootPath, which ends in a slash, unlike the NextLauncher_ThemeStore paths.
	 */
	public static final String gothemePath = ThemeStorePaths.gothemeRootPath;

	public final static String getSubscriptionPath() {
		// 经典类商店路径
		if (!LauncherConfig.isSceneMode()) {
			return ThemeStorePaths.classicSubscriptionPath;
		}

		// 场景类商店路径
		else {
			return ThemeStorePaths.sceneSubscriptionPath;

		}
	}

	public final static String getThemeStoreConfigPath() {
		// 经典类商店路径
		if (!LauncherConfig.isSceneMode()) {
			return ThemeStorePaths.classicThemeStoreConfigPath;
		}

		// 场景类商店路径
		else {
			return ThemeStorePaths.sceneThemeStoreConfigPath;

		}
	}
}
