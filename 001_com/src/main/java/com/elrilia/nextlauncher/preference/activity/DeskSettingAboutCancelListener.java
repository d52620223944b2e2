/*
 * Runs when the dialog is cancelled rather than clicked, and calls openProductManuals with the
 * view captured at construction. It does the same thing as DeskSettingAboutDismissClickListener.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class DeskSettingAboutCancelListener implements android.content.DialogInterface.OnCancelListener {
	final View view;
	final DeskSettingAboutActivity activity;
	DeskSettingAboutCancelListener(DeskSettingAboutActivity activity,View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	public void onCancel(DialogInterface dialog) {
		activity.openProductManuals(view);
	}
}
