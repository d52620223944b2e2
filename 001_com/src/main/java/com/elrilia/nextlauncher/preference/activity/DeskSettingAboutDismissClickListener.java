/*
 * Dialog button listener that calls openProductManuals with the view captured at construction,
 * whichever button was pressed. Paired with the cancel listener, it makes a click and a cancel
 * lead to the same call.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class DeskSettingAboutDismissClickListener implements android.content.DialogInterface.OnClickListener {

	final View view;
	final DeskSettingAboutActivity activity;
	DeskSettingAboutDismissClickListener(DeskSettingAboutActivity activity,View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.openProductManuals(view);
	}
}
