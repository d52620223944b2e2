/*
 * Dismiss listener that calls FontSettingActivity.applyFontConfig whenever the colour picker
 * closes, whether by a swatch click or any other way.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Closing the colour picker writes the picked style and colour and applies them.
 */
class ColorPickerDismissListener implements DialogInterface.OnDismissListener {
	final FontSettingActivity activity;

	ColorPickerDismissListener(FontSettingActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.applyFontConfig();
	}
}
