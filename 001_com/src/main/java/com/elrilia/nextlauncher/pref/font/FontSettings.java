/*
 * Static wrappers over FeatureSettings: each takes a Context and calls one inherited
 * FeatureSettings method, so the marks themselves are set by that class, not here.
 */
package com.elrilia.nextlauncher.pref.font;

import android.content.Context;

import com.elrilia.nextlauncher.pref.settings.FeatureSettings;

/**
 * The "new" marks of the settings screens that a database upgrade brings in, under the names the
 * database helper uses (see FeatureSettings).
 */
public class FontSettings extends FeatureSettings {

	/** A new database: the default marks. */
	public static void initDebugFonts(Context context) {
		applyDefaultFeatures(context);
	}

	/** Dock gestures came in. */
	public static void initDockFonts(Context context) {
		enableDockSettings(context);
	}

	/** Icon models came in. */
	public static void updateForIconModel(Context context) {
		enableVisualSettings(context);
	}

	/** Icon effects came in. */
	public static void updateForIconEffect(Context context) {
		enableEffectSettings(context);
	}

	/** App drawer backgrounds came in. */
	public static void updateForAppDrawerBackground(Context context) {
		// This goes through enableScreenSettings, while updateForFolderEffect goes through
		// enableEffectScreen; the two names differ only in word order, so check which one a new
		// caller needs.
		enableScreenSettings(context);
	}

	/** Folder effects came in. */
	public static void updateForFolderEffect(Context context) {
		enableEffectScreen(context);
	}

	/** Icon auto alignment came in. */
	public static void updateForIconAlignment(Context context) {
		enableScreenAndAbout(context);
	}
}
