/*
 * Fixed starting values for icon cover and base, screen and model effect types, dock line count
 * and looping, and icon shake following; all are compile-time constants.
 */
package com.elrilia.nextlauncher.pref.font;

/**
 * Defaults of the icon, dock and effect settings.
 */
public class IconDefaults {
	/** No cover and no base: the icon as the app draws it. */
	public static final String DEFAULT_COVER = "none";
	public static final String DEFAULT_BASE = "none";
	public static final int defaultEffectorType = 0;
	public static final int defaultModelEffectorType = 0;
	public static final int defaultDockLineCount = 1;
	public static final boolean defaultDockLooping = false;
	public static final boolean defaultIconFollowShake = true;
}
