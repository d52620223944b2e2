/*
 * Dialog button listener that sets the activity's dockEnabled to the opposite of its stored flag
 * and closes the dialog, without marking the dock item changed.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ToggleDialogListener implements DialogInterface.OnClickListener {
	final DeskSettingAppdrawerActivity activity;
	final boolean value;
	
	ToggleDialogListener(DeskSettingAppdrawerActivity activity, boolean value){
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dockEnabled = !value;
		dialog.dismiss();
	}
}
