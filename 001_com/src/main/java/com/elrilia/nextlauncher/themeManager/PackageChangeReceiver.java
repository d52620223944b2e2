/*
 * Reacts only to broadcasts for the detail activity's own package and ignores all others.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the detail screen when its theme is uninstalled, and shows it again when it is
 * installed or replaced.
 */
class PackageChangeReceiver extends BroadcastReceiver {
	final ThemeDetailActivity activity;

	PackageChangeReceiver(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package: URI, the scheme-specific part is the bare package name; with no data the
		// broadcast is ignored.
		String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
		if (pkg == null || !pkg.equals(activity.packageName)) {
			return;
		}
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// A removal with EXTRA_REPLACING is the first half of an update, so the screen stays
			// open and the ADDED broadcast that follows redraws it.
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				activity.finish();
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			activity.detailView.showTheme(activity.theme);
		}
	}
}
