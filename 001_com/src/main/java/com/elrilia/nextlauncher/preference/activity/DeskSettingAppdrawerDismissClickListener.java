/*
 * Button listener that only dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class DeskSettingAppdrawerDismissClickListener implements DialogInterface.OnClickListener {
	final DeskSettingAppdrawerActivity activity;
	DeskSettingAppdrawerDismissClickListener(DeskSettingAppdrawerActivity activity1){
		super();
		activity =activity1;
	}
	public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
	}
}
