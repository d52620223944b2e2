/*
 * Posted by PackageChangeTask after a theme package change. While a launcher host exists, it
 * refreshes the theme list if themeChanged is set and reapplies theme-mix selections for the
 * task's mode. It then refreshes the mix manager only when that manager is attached.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;

class ThemeChangeRunnable implements Runnable {
	final PackageChangeTask task;

	ThemeChangeRunnable(PackageChangeTask packageChangeTask) {
		this.task = packageChangeTask;
	}
	
	@Override
	public void run() {
		if (LauncherApplication.getLauncherHost() != null) {
			if (this.task.themeChanged)
				LauncherApplication.getThemeScanner().getThemesRefreshed(true);
			ThemeMixManager.getInstance().applyThemeSelections(this.task.mode);
			if (ThemeMixManager.getInstance().isAttached())
				ThemeMixManager.getInstance().refresh();
		}
	}
}
