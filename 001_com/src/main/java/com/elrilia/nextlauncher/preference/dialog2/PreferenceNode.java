/*
 * Node that holds slots for several preference kinds plus an integer range, linked to previous and
 * next nodes. Several accessors are aliases: getStringPreference and getListPreference share one
 * field, addPreference and getPreference go through the selected preference, and setType writes
 * minValue.
 */
package com.elrilia.nextlauncher.preference.dialog2;

public class PreferenceNode {
	// preference对象前后指针
	private PreferenceNode previous;
	private PreferenceNode next;
	
	private SelectedEntryPreference selectedPreference;
	// multiselect Preference
	private MultiSelectPreference multiPreference;
	// single select Preference
	private ChoicePreference choicePreference;
	private EditableListPreference stringPreference;
	/**
	 * Both bounds start at -1. After setType, getMinValue returns the type instead of a lower
	 * bound.
	 */
	private int minValue = -1;
	private int maxValue = -1;
	
	public PreferenceNode getPrevious() {
		return previous;
	}
	
	public PreferenceNode getNext() {
		return next;
	}

	public SelectedEntryPreference getSelectedPreference() {
		return selectedPreference;
	}
	
	public void setSelectedPreference(SelectedEntryPreference selectedPreference) {
		this.selectedPreference = selectedPreference;
	}

	public MultiSelectPreference getMultiPreference() {
		return multiPreference;
	}

	public void setMultiPreference(MultiSelectPreference multiPreference) {
		this.multiPreference = multiPreference;
	}

	public ChoicePreference getChoicePreference() {
		return choicePreference;
	}

	public EditableListPreference getStringPreference() {
		return stringPreference;
	}

	/**
	 * Reads the same field as getStringPreference, and setting through either name replaces the
	 * other's value.
	 */
	public EditableListPreference getListPreference() {
		return stringPreference;
	}

	public void setListPreference(EditableListPreference preference) {
		stringPreference = preference;
	}

	public void setStringPreference(EditableListPreference stringPreference) {
		this.stringPreference = stringPreference;
	}

	// The names the folder sort dialog uses: the dialog type and its one preference.
	public void setType(int type) {
		// The type is stored in minValue, overwriting any minimum set before.
		setMinValue(type);
	}

	/**
	 * Replaces the selected preference rather than adding to a list; a second call drops the first
	 * preference.
	 */
	public void addPreference(SelectedEntryPreference preference) {
		setSelectedPreference(preference);
	}

	public SelectedEntryPreference getPreference() {
		return getSelectedPreference();
	}

	public int getMinValue() {
		return minValue;
	}
	
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public int getMaxValue() {
		return maxValue;
	}
}
