/*
 * Each save overload chooses its path by the argument's static type. Ints, booleans and strings
 * are turned into text and handed to setStringAsync, while the Object overload hands the value to
 * setValue as it is.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.util.MathUtil;

/**
 * Writes single desktop settings as key/value rows (the scene form of the desktop preferences)
 * and tells the launcher about changed values. An int, boolean (as 1 or 0, the form readObject reads) or String goes to its row; any
 * other object (a boxed value, an array, null) is only passed to the PrefManager listener.
 */
public class SettingWriter {

	public void save(String key, int value) {
		LauncherApplication.getSettingsManager().setStringAsync(key, MathUtil.toStringValue(value));
	}

	public void save(String key, boolean value) {
		// The boolean goes through MathUtil.toInt and then to text, so true is stored as the text
		// of 1.
		LauncherApplication.getSettingsManager().setStringAsync(key, MathUtil.toStringValue(MathUtil.toInt(value)));
	}

	public void save(String key, String value) {
		LauncherApplication.getSettingsManager().setStringAsync(key, value);
	}

	/**
	 * Overloads are chosen at compile time, so an Integer or Boolean declared as Object lands
	 * here, not in the int or boolean overload.
	 */
	public void save(String key, Object value) {
		LauncherApplication.getSettingsManager().setValue(key, value);
	}
}
