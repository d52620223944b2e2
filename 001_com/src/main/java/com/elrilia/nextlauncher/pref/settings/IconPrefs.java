/*
 * Gives the icon settings of DesktopIconConfig the names the icon editing and drawing code uses,
 * passing each read straight through unchanged.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;

/**
 * The icon settings (DesktopIconConfig) under the names the icon editors and drawers use.
 */
public abstract class IconPrefs extends DesktopIconConfig {

	/** How icons are drawn: the icon model type. */
	public int getIconEditMode() {
		return getIconModelType();
	}

	/** How theme icons are fitted to the cover: the app cover setting. */
	public int getThemeAdjustMode() {
		return appCover;
	}
}
