/*
 * AlertDialog.Builder whose single constructor fixes the theme, so every dialog built from it
 * shares one look.
 */
package com.elrilia.component.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The launcher's alert dialogs, in the device's light dialog theme.
 */
public class ThemedDialogBuilder extends AlertDialog.Builder {

	public ThemedDialogBuilder(Context context) {
		super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	}
}
