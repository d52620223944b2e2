/*
 * When run, adds one to an operation code's counter in private preferences and commits the write
 * synchronously on the running thread. StatsReporter posts it as a background task.
 */
package com.elrilia.nextlauncher.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Adds one to the count of an operation code in the "fuction_operate" preferences.
 */
class RecordRunnable implements Runnable {

	final Context context;
	final String code;

	RecordRunnable(Context context, String code) {
		this.context = context;
		this.code = code;
	}

	@Override
	public void run() {
		SharedPreferences sps = context.getSharedPreferences("fuction_operate", Context.MODE_PRIVATE);
		sps.edit().putInt(code, sps.getInt(code, 0) + 1).commit();
	}
}
