/*
 * AlertDialog subclass that only keeps a reference to the FontSettingActivity it is given and adds
 * no behaviour of its own.
 */
package com.elrilia.nextlauncher.pref;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The custom font size dialog; its seek bar and buttons are set by the activity.
 */
class FontSizeDialog extends AlertDialog {
	final FontSettingActivity activity;

	FontSizeDialog(FontSettingActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
}
