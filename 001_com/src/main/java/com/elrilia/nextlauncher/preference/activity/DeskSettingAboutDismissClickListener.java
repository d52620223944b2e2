package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class DeskSettingAboutDismissClickListener implements android.content.DialogInterface.OnClickListener {

	final View view;
	final DeskSettingAboutActivity activity;
	DeskSettingAboutDismissClickListener(DeskSettingAboutActivity activity1,View view1) {
		super();
		activity =activity1;
		view =view1;
	}

	/**
	 * This button and the cancel listener both end in openProductManuals with the same view.
	 */
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.openProductManuals(view);
	}
}
