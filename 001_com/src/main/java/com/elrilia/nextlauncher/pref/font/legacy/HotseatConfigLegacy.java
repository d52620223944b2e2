/*
 * Adds nothing to HotseatConfig; the constructor only passes the PrefsManager on to the parent.
 */
package com.elrilia.nextlauncher.pref.font.legacy;

import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.pref.font.HotseatConfig;

/**
 * Dock switches of the 2D launcher.
 */
public class HotseatConfigLegacy extends HotseatConfig {

	public HotseatConfigLegacy(PrefsManager prefs) {
		super(prefs);
	}
}
