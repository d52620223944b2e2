/*
 * Offers two statistics entry points. One queues a counter increment on the application's task
 * runner. The other hands a theme store record straight to StatisticsUploader.
 */
package com.elrilia.nextlauncher.update;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;

/**
 * Counts the user's operations for the statistics upload. Each report adds one to the code's
 * count in the "fuction_operate" preferences, which StatisticsUploader reads and clears.
 */
public class StatsReporter {

	/**
	 * Counts one operation under the code, off the calling thread.
	 */
	public static void report(Context context, String code, String extra) {
		if (context == null || code == null) {
			return;
		}
		LauncherApplication.postTask(new RecordRunnable(context, code));
	}

	/**
	 * Sends a theme store record (id, theme app id, state and position) at once.
	 */
	public static void report(Context context, String code, String appId, String state, String position) {
		if (context == null || code == null) {
			return;
		}
		// StatisticsUploader takes the fields in the order state, position, appId, which differs
		// from this method's parameter order.
		StatisticsUploader.sendThemeRecord(context, code, state, position, appId);
	}
}
