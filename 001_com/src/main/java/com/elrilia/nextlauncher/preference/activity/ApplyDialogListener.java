/*
 * Dialog button listener that, when clicked, copies its stored flag into the activity's
 * dockEnabled and marks the dock setting item as changed.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ApplyDialogListener implements DialogInterface.OnClickListener {
	final DeskSettingAppdrawerActivity activity;
	final boolean value;
	
	ApplyDialogListener(DeskSettingAppdrawerActivity activity, boolean value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dockEnabled = value;
		activity.dockItem.setChanged(true);
	}
}
