/*
 * Cancel button listener that turns the stored font size into a list value: size 12 gives "1", and
 * any other size, say 14, gives "2".
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Cancel leaves the stored size and shows the list value that stands for it again.
 */
class FontSizeCancelListener implements DialogInterface.OnClickListener {
	final FontSettingActivity activity;

	FontSizeCancelListener(FontSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		int size = activity.fontConfig.getFontSize();
		activity.setListPreferenceValue(activity.fontSizePref, String.valueOf(size == 12 ? 1 : 2));
	}
}
