package com.elrilia.nextlauncher.preference.dialog2;

// base preference eg:ListPreference,MultiSelectPreference...
public class BasePreference {
	// summary value of preference
	private String summary;

	public String getSummary() {
		// Never returns null; an unset summary reads as an empty string.
		return (summary == null) ? "" : summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
