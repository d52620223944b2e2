package com.elrilia.nextlauncher.preference.dialog2;

/**
 * Singleselect Preference
 */
public class ChoicePreference extends ListPreference {
}
