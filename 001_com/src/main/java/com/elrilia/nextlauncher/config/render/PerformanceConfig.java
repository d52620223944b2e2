/*
 * Reads the high-performance flag from the preferences on every call, with nothing cached, so a
 * changed setting shows at the next call.
 */
package com.elrilia.nextlauncher.config.render;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.PrefManager;

/**
 * The rendering side of the performance settings.
 */
public class PerformanceConfig {

	/**
	 * High performance mode: effects draw with their full alpha blending; otherwise screens draw
	 * their cell backgrounds into the cache instead.
	 */
	public static boolean isHighPerformance() {
		return PrefManager.getInstance(LauncherApplication.getContext()).getPerformanceState().isHighPerformance();
	}
}
