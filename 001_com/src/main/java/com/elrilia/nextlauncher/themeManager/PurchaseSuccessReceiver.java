/*
 * Finishes the detail activity when the extra_purchase_theme_package_name extra equals its
 * package; a missing extra or another package is ignored.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the detail screen once its theme has been bought; the store receiver then applies it.
 */
class PurchaseSuccessReceiver extends BroadcastReceiver {
	final ThemeDetailActivity activity;

	PurchaseSuccessReceiver(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg = intent.getStringExtra("extra_purchase_theme_package_name");
		if (pkg != null && pkg.equals(activity.packageName)) {
			activity.finish();
		}
	}
}
