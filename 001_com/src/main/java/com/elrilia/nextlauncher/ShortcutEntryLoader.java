package com.elrilia.nextlauncher;

import android.content.Context;

import com.elrilia.data.RecommendedItemRegistry;

import java.util.HashMap;

/**
 * The shortcut entries a verified copy adds to the recommended registry, after its built-in ones.
 * The registry calls these only once the licence check has found the copy paid.
 */
public class ShortcutEntryLoader {

	/**
	 * Puts the verified copy's entries into entries, keyed by intent action. This build carries
	 * no list of them (the list they were read from is not part of it), so the map keeps the
	 * built-in entries only.
	 */
	public static void loadEntries(Context context, HashMap entries, RecommendedItemRegistry registry) {
	}

	/**
	 * The entries that follow those of loadEntries; none in this build, as above.
	 */
	public static void loadMoreEntries(Context context, HashMap entries, RecommendedItemRegistry registry) {
	}
}
