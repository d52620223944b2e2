/*
 * Thin wrapper over one SharedPreferences file chosen by init. Each instance is separate, every
 * getter passes straight to the file with the caller's default, and each put opens its own editor
 * and applies a single change.
 */
package com.elrilia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to a SharedPreferences file: init() picks the file, the getters read it and each put
 * writes through at once.
 */
public class PreferenceUtil {

	/**
	 * Null until init runs, so every other method needs init to be called first.
	 */
	private SharedPreferences preferences;

	/**
	 * A new access for each caller: every caller picks its file with init() before reading, so a
	 * caller on another thread never turns the writes of this one into its own file.
	 */
	public static PreferenceUtil getInstance() {
		// Not a singleton: each call makes a fresh instance with no file chosen yet.
		return new PreferenceUtil();
	}

	/**
	 * Opens the named preferences file of the context; later calls read and write that file.
	 */
	public void init(Context context, int mode, String name) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		// apply returns before the change reaches storage, but readers of the same file see it at
		// once.
		preferences.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	/**
	 * Writes the file to storage now.
	 */
	public boolean commit() {
		// Commits an editor with no changes of its own; unlike the puts, it blocks and reports
		// success as a boolean.
		return preferences.edit().commit();
	}
}
