/*
 * List preference with a key, whose setValue keeps the value in its own field and leaves the
 * inherited value field untouched.
 */
package com.elrilia.nextlauncher.preference.dialog2;

public class EditableListPreference extends ListPreference {
	private String key;
	private String currentValue;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void setValue(String value) {
		currentValue = value;
	}

	@Override
	public int indexOfValue(String value) {
		if (value == null || entryValues == null) {
			return -1;
		}
		// Scans from the end, so among duplicate entry values the last index is returned.
		for (int i = entryValues.length - 1; i >= 0; i--) {
			if (entryValues[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
