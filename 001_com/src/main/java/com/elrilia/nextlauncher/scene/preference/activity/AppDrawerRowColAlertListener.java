/*
 * Click handler for the row/column warning's button. It holds the confirm listener it was built
 * with, and its click changes nothing.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

/**
 * OK of the row/column warning: the alert only informs, the chosen grid stays.
 */
class AppDrawerRowColAlertListener implements DialogInterface.OnClickListener {
	final AppDrawerRowColConfirmListener listener;

	AppDrawerRowColAlertListener(AppDrawerRowColConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
