/*
 * Holds the data for a list-style choice: parallel arrays of entries, entry values, int values and
 * icons, plus a title, an enabled flag and a current value. indexOfValue maps a value string to
 * its position in entryValues, which subclasses use to find selected items.
 */
package com.elrilia.nextlauncher.preference.dialog2;

import android.graphics.drawable.Drawable;

public class ListPreference extends BasePreference {	
	protected boolean enabled;
	// store int value of entrys
	protected int[] intValues;
	// icons of items
	protected Drawable[] icons;
	// display name of items
	protected CharSequence[] entries;
	// store value of items
	protected CharSequence[] entryValues;
	// store current selected item
	protected String value;
	// title of the choice dialog
	protected String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean getEnabled() {
		return enabled;
	}
	
	public int[] getIntValues() {
		return intValues;
	}
	
	public Drawable[] getIcons() {
		return icons;
	}
	
	public CharSequence[] getEntries() {
		return entries;
	}
	
	public void setEntries(CharSequence[] entries) {
		this.entries = entries;	
	}
	
	public CharSequence[] getEntryValues() {
		return entryValues;
	}
	
	public void setEntryValues(CharSequence[] entryValues) {
		this.entryValues = entryValues;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public int indexOfValue(String value) {
        if (value == null || entryValues == null) {
        	return -1;
        }
        
        // Searches from the last index down, so with duplicate values the highest index wins. A
        // missing match, a null value or null entryValues gives -1. Each entry's equals is called
        // with the String, so entries stored as String compare by text.
        for (int i = entryValues.length - 1; i >= 0; i--) {
            if (entryValues[i].equals(value)) {
                return i;
            }
        }
        
        return -1;
    }
}
