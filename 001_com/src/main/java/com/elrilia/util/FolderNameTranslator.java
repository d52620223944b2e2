/*
 * Maps stored folder titles to display text through the launcher's string resources. resourceId
 * looks up the title as a string resource name, and both translate and isTranslatable go through
 * it.
 */
package com.elrilia.util;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;

/**
 * Folders the launcher made itself are stored under the name of their title's string resource, so
 * that they show in the language of the day: that name turns into the text when loaded.
 */
public class FolderNameTranslator {

	/**
	 * Whether the title names one of the launcher's string resources.
	 */
	public static boolean isTranslatable(String title) {
		return resourceId(title) != 0;
	}

	/**
	 * The text of the string resource the title names.
	 */
	public static String translate(String title) {
		int id = resourceId(title);
		// A title that names no resource, such as one the user typed, comes back unchanged.
		return id != 0 ? LauncherApplication.getContext().getString(id) : title;
	}

	private static int resourceId(String title) {
		// Null and empty titles skip the lookup.
		if (title == null || title.length() == 0) {
			return 0;
		}
		Context context = LauncherApplication.getContext();
		// Only the launcher's own package is searched.
		return context.getResources().getIdentifier(title, "string", context.getPackageName());
	}
}
