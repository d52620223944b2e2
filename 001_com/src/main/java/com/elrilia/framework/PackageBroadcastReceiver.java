/*
 * Registers one receiver under two filters and maps each package broadcast to a SelectionCallback
 * method, passing the affected package names as a string array. Add, change and remove intents
 * carry a package: URI whose scheme-specific part is the name. External-storage intents carry a
 * list extra instead.
 */
package com.elrilia.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the system's package broadcasts to the data manager, which queues a PackageChangeTask:
 * install (canStop, mode 1), update (canStart, mode 2), uninstall (canRemove, mode 3), apps on
 * external storage available (onAdd, mode 4) or unavailable (onRemove, mode 5).
 */
class PackageBroadcastReceiver extends BroadcastReceiver {
	private final SelectionCallback callback;

	PackageBroadcastReceiver(SelectionCallback callback) {
		this.callback = callback;
	}

	static void register(Context context, SelectionCallback callback) {
		PackageBroadcastReceiver receiver = new PackageBroadcastReceiver(callback);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(receiver, filter);
		// The external-storage broadcasts carry no data URI, so a filter with the package scheme
		// would not match them; they get a filter of their own.
		IntentFilter external = new IntentFilter();
		external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		context.registerReceiver(receiver, external);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			callback.onAdd(intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST));
			return;
		}
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			callback.onRemove(intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST));
			return;
		}
		// Only package intents reach here, and the name is the part after package:, e.g.
		// package:a.b gives a.b.
		String[] packages = new String[] { intent.getData().getSchemeSpecificPart() };
		// A reinstall comes as a removal and an addition, both replacing: it is one update.
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		// A component change inside a package goes the same way as an update.
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			callback.canStart(packages);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// The removal half of a reinstall is dropped; the addition that follows reports it as
			// an update.
			if (!replacing) {
				callback.canRemove(packages);
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (replacing) {
				callback.canStart(packages);
			} else {
				callback.canStop(packages);
			}
		}
	}
}
