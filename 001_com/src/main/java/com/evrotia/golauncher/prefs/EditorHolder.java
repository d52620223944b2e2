/*
 * Binds one named SharedPreferences file to a single editor opened at construction, together with
 * the PrefsManager that owns it. Equality and hash code use only the file name. In hash-based
 * collections, two holders for the same file therefore match even when their owners or editors
 * differ.
 */
package com.evrotia.golauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 实体对象
 * 
 * 
 */
class EditorHolder {

	private SharedPreferences prefs;
	private String name;
	private SharedPreferences.Editor editor;
	final PrefsManager owner;

	public EditorHolder(final PrefsManager owner, final Context context,
			final String name) {
		this.owner = owner;
		this.name = name;
		// getSharedPreferences内部加了锁，是线程安全的
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof EditorHolder) {
			EditorHolder other = (EditorHolder) o;
			result = name.equals(other.getName());
		}
		return result;
	}

}
