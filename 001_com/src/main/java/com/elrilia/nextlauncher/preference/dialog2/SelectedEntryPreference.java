package com.elrilia.nextlauncher.preference.dialog2;

/**
 * Preference with one selected entry
 */
public class SelectedEntryPreference extends ListPreference {
	// value of selected item
	private String selectedValue;
	// display name of preference
	private String displayText;

	/**
	 * The value is also the selected one.
	 */
	@Override
	public void setValue(String value) {
		super.setValue(value);
		this.selectedValue = value;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String text) {
		displayText = text;
	}

	public CharSequence getSelectedEntry() {
		int index = getSelectedIndex();
		// Returns null when nothing is selected or matched, while getSelectedEntryText returns an
		// empty string instead.
		return (index < 0 || entries == null) ? null : entries[index];
	}

	public int getSelectedIndex() {
		// The match is made against entryValues and the index then read from entries, so both
		// arrays must line up.
		return selectedValue != null ? indexOfValue(selectedValue) : -1;
	}

	public String getSelectedEntryText() {
		int index = getSelectedIndex();
		return index != -1 ? entries[index].toString() : "";
	}
}
