/*
 * Colour listener that copies the reported bold flag into originalStyle and the colour into
 * originalValue on FontSettingActivity, overwriting both on every report.
 */
package com.elrilia.nextlauncher.pref;

/**
 * Keeps the picked style and colour on the activity; they are written when the picker closes.
 */
class FontColorChangeListener implements OnColorChangeListener {
	final FontSettingActivity activity;

	FontColorChangeListener(FontSettingActivity activity) {
		this.activity = activity;
	}

	public void onColorChanged(boolean bold, int color) {
		activity.originalStyle = bold;
		activity.originalValue = color;
	}
}
