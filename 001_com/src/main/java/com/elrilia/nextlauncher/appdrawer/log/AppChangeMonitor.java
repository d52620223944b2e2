/*
 * Registers a receiver for package added, changed and removed broadcasts in its constructor, and
 * keeps it until release.
 */
package com.elrilia.nextlauncher.appdrawer.log;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener whenever a package is added, changed or removed, so the drawer's widget list
 * can reload. Registered on creation; release unregisters it.
 */
public class AppChangeMonitor {

	final DrawerListener listener;
	private Context context;
	private AppsChangedReceiver receiver;

	public AppChangeMonitor(Context context, DrawerListener listener) {
		this.context = context;
		this.listener = listener;
		receiver = new AppsChangedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter matches them only with this data
		// scheme.
		filter.addDataScheme("package");
		context.registerReceiver(receiver, filter);
	}

	public void release() {
		// The null check makes a second release do nothing.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
