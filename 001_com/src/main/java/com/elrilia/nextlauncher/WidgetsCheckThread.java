/*
 * Named worker thread that queries the installed widget providers only to log their count. It then
 * always posts checkMusicWidget to the main thread, which is skipped if the thread was cancelled
 * or the activity is finishing.
 */
package com.elrilia.nextlauncher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

/**
 * Started from onCreate: reads the installed widget providers off the main thread (the first
 * call is slow), then checks on the main thread whether the music widget is placed.
 */
class WidgetsCheckThread extends Thread {
	private final LauncherSceneActivity activity;
	// Set by onDestroy, on the main thread where the check runs: a check posted later skips the gone activity.
	private boolean cancelled;

	WidgetsCheckThread(LauncherSceneActivity activity) {
		super("widgets_check");
		this.activity = activity;
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(activity).getInstalledProviders();
			// A null list is logged as 0.
			com.elrilia.util.DebugLog.log("widget providers: " + (providers == null ? 0 : providers.size()));
		} catch (RuntimeException e) {
			// No widget service (tests, stripped ROMs): nothing to check.
		}
		// Posted even when the query failed, so the music-widget check always gets its chance.
		LauncherApplication.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Both conditions are read on the main thread when the check runs, not when the
				// thread started.
				if (!cancelled && !activity.isFinishing()) {
					activity.checkMusicWidget();
				}
			}
		});
	}
}
