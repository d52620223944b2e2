/*
 * A cancel listener that calls resetDefaultHome on the activity first and then finish.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

/**
 * Cancelling the unpaid dialog hands the home choice back to the user and closes the screen.
 */
class NoPayCancelListener implements DialogInterface.OnCancelListener {
	final NoPayActivity activity;

	NoPayCancelListener(NoPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.resetDefaultHome();
		activity.finish();
	}
}
