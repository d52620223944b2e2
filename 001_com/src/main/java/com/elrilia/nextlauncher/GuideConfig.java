/*
 * Constant data only: six first-use guide keys and two feature keys, held as public static arrays
 * with no logic.
 */
package com.elrilia.nextlauncher;

/**
 * The keys of the one-time guides GuideSettings keeps. guideKeys are the guides shown on first
 * use; extraGuideKeys mark new features and keep their stored values when the guides are reset.
 */
public class GuideConfig {

	public static final String[] guideKeys = new String[] {
		"FIRST_AUTO_FOLDER",
		"FIRST_OPEN_FOLDER",
		"FIRST_APP_SEARCH",
		"FIRST_USE_SMART_INDICATOR",
		"DEFAULT_SORT",
		"orientation_changed_tips"
	};

	public static final String[] extraGuideKeys = new String[] {
		"FIRST_THEME_ICON_LIGHT",
		"FIRST_PRODUCT_MANUALS"
	};
}
