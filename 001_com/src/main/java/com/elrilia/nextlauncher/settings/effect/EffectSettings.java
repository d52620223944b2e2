/*
 * A process-wide static switch: fading is on only when the desktop effect preference is on and
 * suspend has not been called since the last restore.
 */
package com.elrilia.nextlauncher.settings.effect;

import com.elrilia.framework.LauncherApplication;

/**
 * Whether the screen effects fade icons: on when the strong effect setting is on, off while a
 * layer over the screens has suspended the effects.
 */
public class EffectSettings {
	/**
	 * This is not a counter, so one restore undoes any number of suspends.
	 */
	private static boolean suspended = false;

	public static boolean isFadeEnabled() {
		return !suspended && LauncherApplication.getSettingsManager().getDesktopPrefs().isEffectEnabled();
	}

	public static void suspend() {
		suspended = true;
	}

	public static void restore() {
		suspended = false;
	}
}
