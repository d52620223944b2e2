/*
 * List preference that turns a set of selected value keys into checked flags, one per entry.
 */
package com.elrilia.nextlauncher.preference.dialog2;

public class MultiSelectPreference extends ListPreference {
	// store selected items
	private String[] selectedKeys;
	
	public void setSelectedKeys(String[] selectedKeys) {
		this.selectedKeys = selectedKeys;
	}
	
	public boolean[] getCheckedStates() {
		boolean[] states = null;
		// Returns null unless both selectedKeys and entries are set. Keys not found among the
		// entry values are skipped; for example, keys {"b","z"} over values {"a","b"} give {false,
		// true}.
		if (selectedKeys != null && entries != null) {
			states = new boolean[entries.length];
			for (String key : selectedKeys) {
				int index = indexOfValue(key);
				if (index != -1) {
					states[index] = true;
				}
			}
		}
		
		return states;
	}
}
