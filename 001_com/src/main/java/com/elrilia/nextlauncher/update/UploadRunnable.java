/*
 * Builds the operation-count records and then the settings records into one string. It uploads
 * that string through StatisticsManager only when there is something to send.
 */
package com.elrilia.nextlauncher.update;

import android.content.Context;

import com.gau.go.gostaticsdk.StatisticsManager;

/**
 * Sends the counted operations and the settings records through the statistics client. Reading
 * the operation counts clears them.
 */
class UploadRunnable implements Runnable {

	final Context context;

	UploadRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		StringBuffer records = new StringBuffer();
		records.append(StatisticsUploader.buildFunctionOperateRecords(context));
		records.append(StatisticsUploader.buildSettingsRecords(context));
		if (records.length() > 0) {
			StatisticsManager.getInstance(context).upload(records.toString());
		}
	}
}
