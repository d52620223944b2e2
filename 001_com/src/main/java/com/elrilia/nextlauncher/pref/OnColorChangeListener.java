/*
 * Implemented by FontColorChangeListener, which keeps both values on the activity.
 */
package com.elrilia.nextlauncher.pref;

/**
 * Told the style and colour chosen in the ColorPickerDialog.
 */
public interface OnColorChangeListener {
	void onColorChanged(boolean bold, int color);
}
