/*
 * Adds nothing to HotseatConfig; the constructor only passes the PrefsManager on to the parent.
 */
package com.elrilia.nextlauncher.pref.font.current;

import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.pref.font.HotseatConfig;

/**
 * Dock switches of the 3D model launcher.
 */
public class HotseatConfigImpl extends HotseatConfig {

	public HotseatConfigImpl(PrefsManager prefs) {
		super(prefs);
	}
}
