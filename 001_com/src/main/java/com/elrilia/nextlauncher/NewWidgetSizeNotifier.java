/*
 * A Runnable holding the provider and span. appWidgetId is a mutable field filled in after
 * construction, and run sends the size broadcast only once it differs from -1.
 */
package com.elrilia.nextlauncher;

import android.content.ComponentName;

/**
 * Like WidgetSizeNotifier, for a widget just added by the user: the id is read from the host
 * view's tag when the view is placed, since the pending add is cleared right after.
 */
class NewWidgetSizeNotifier implements Runnable {
	final LauncherSceneActivity activity;
	final ComponentName provider;
	final int spanX;
	final int spanY;
	/**
	 * The widget id, set by the activity when known; -1 sends nothing.
	 */
	int appWidgetId = -1;

	NewWidgetSizeNotifier(LauncherSceneActivity activity, ComponentName provider, int spanX, int spanY) {
		this.activity = activity;
		this.provider = provider;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	@Override
	public void run() {
		// A run before the id is set does nothing and does not retry, so no broadcast goes out for
		// that widget.
		if (appWidgetId != -1) {
			activity.sendWidgetSizeBroadcast(appWidgetId, provider, spanX, spanY);
		}
	}
}
