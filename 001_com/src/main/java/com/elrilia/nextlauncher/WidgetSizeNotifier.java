/*
 * Captures a widget id, its provider and its span in cells when built and, when run, passes them
 * to the activity's sendWidgetSizeBroadcast.
 */
package com.elrilia.nextlauncher;

import android.content.ComponentName;

/**
 * Run once a system widget's view is on its page: tells the provider the widget's span in cells
 * (com.motorola.blur.home.ACTION_SET_WIDGET_SIZE).
 */
class WidgetSizeNotifier implements Runnable {
	final LauncherSceneActivity activity;
	final int appWidgetId;
	final ComponentName provider;
	/**
	 * The spans are the values at the time the task was built; later changes to the widget are not
	 * seen.
	 */
	final int spanX;
	final int spanY;

	WidgetSizeNotifier(LauncherSceneActivity activity, int appWidgetId, ComponentName provider, int spanX, int spanY) {
		this.activity = activity;
		this.appWidgetId = appWidgetId;
		this.provider = provider;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	@Override
	public void run() {
		activity.sendWidgetSizeBroadcast(appWidgetId, provider, spanX, spanY);
	}
}
