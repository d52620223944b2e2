/*
 * Reads and clears boolean first-use flags in one shared preferences file. The other read and
 * clear methods all forward to isFlagSet and clearFlag.
 */
package com.elrilia.nextlauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-use flags (a tip or a default that applies once). A flag is set until it is cleared, and
 * it stays cleared; they live in the launcher's preferences beside the guide switches, so every
 * instance sees the same flags.
 */
public class PreferenceHelper {
	private static PreferenceHelper instance;
	protected final SharedPreferences prefs;

	protected PreferenceHelper(Context context) {
		prefs = context.getSharedPreferences("com.elrilia.nextlauncher", Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context creates the instance; contexts passed later are ignored.
	 */
	public static synchronized PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context);
		}
		return instance;
	}

	public boolean isFlagSet(String key) {
		// An absent key reads as true, so every flag starts out set without being written first.
		return prefs.getBoolean(key, true);
	}

	public boolean hasFlag(String key) {
		return isFlagSet(key);
	}

	public boolean contains(String key) {
		return isFlagSet(key);
	}

	public boolean getBoolean(String key) {
		return isFlagSet(key);
	}

	public void clearFlag(String key) {
		// commit writes synchronously, so the cleared flag is stored before this returns.
		prefs.edit().putBoolean(key, false).commit();
	}

	public void markFlagDone(String key) {
		clearFlag(key);
	}

	public void remove(String key) {
		clearFlag(key);
	}
}
