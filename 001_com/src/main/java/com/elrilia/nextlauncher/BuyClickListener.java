/*
 * The buy button's dialog listener: it builds a market details URI from the app's package name,
 * opens it, then finishes the activity.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

import com.elrilia.util.AppUtils;

/**
 * Buy button of the unpaid dialog: opens this launcher's market page and closes the screen.
 */
class BuyClickListener implements DialogInterface.OnClickListener {
	final NoPayActivity activity;

	BuyClickListener(NoPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openVendingUriWithToast(activity, "market://details?id=" + activity.getPackageName());
		// Finishes whether or not the market page opened.
		activity.finish();
	}
}
