/*
 * Dialog button listener with an empty onClick. The button does nothing of its own beyond what the
 * dialog itself does on a click.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class DeskSettingAdvancedCancelClickListener implements android.content.DialogInterface.OnClickListener {


	final DeskSettingAdvancedActivity activity;

	DeskSettingAdvancedCancelClickListener(DeskSettingAdvancedActivity activity1) {
		super();
		activity = activity1;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
