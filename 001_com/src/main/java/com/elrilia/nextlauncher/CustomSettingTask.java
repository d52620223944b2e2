/*
 * A Runnable that switches to the stored package's theme through the ThemeManager singleton,
 * always passing true as the second argument; the activity reference is kept but run never reads
 * it.
 */
package com.elrilia.nextlauncher;

import com.elrilia.framework.ThemeManager;

/**
 * Intent action 1: applies the theme of the given package 50 ms after the launcher is ready. The
 * theme list, the theme store and the my-themes receivers send it.
 */
class CustomSettingTask implements Runnable {
	private final LauncherSceneActivity activity;
	private final String packageName;

	CustomSettingTask(LauncherSceneActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		ThemeManager.getInstance().switchTheme(packageName, true);
	}
}
