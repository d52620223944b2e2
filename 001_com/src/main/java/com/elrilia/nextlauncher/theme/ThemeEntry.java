/*
 * A plain data holder with public fields; a new entry counts as installed and as not a theme until
 * the fields are set otherwise.
 */
package com.elrilia.nextlauncher.theme;

import android.graphics.drawable.Drawable;

/**
 * An installed theme package as the theme lists find it: its package and theme activity, the
 * action that found it, its label and icon, and for one offered for download where it is.
 */
public class ThemeEntry {
	public String packageName;
	public String activityName;
	public String action;
	public CharSequence title;
	public Drawable icon;
	public boolean isTheme = false;
	public boolean installed = true;
	public String downloadUrl;
}
