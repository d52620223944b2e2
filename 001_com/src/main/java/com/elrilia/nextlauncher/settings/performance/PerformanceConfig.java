/*
 * Reads the high performance flag from the settings manager's entity preferences on every call,
 * without caching it.
 */
package com.elrilia.nextlauncher.settings.performance;

import com.elrilia.framework.LauncherApplication;

/**
 * The high performance switch of the performance settings, for the screen effects.
 */
public class PerformanceConfig {

	public static boolean isHighPerformance() {
		return LauncherApplication.getSettingsManager().getEntityPrefs().isHighPerformance();
	}
}
