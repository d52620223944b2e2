/*
 * Runs on the activity's behalf but only writes one debug log line with the activity's package
 * name.
 */
package com.elrilia.nextlauncher;

import com.elrilia.util.DebugLog;

/**
 * Lite build: on resume, when the recommended browser (com.mx.browser) is not installed, the
 * recommendation is noted once per launch.
 */
class BrowserRecommendTask implements Runnable {
	private final LauncherSceneActivity activity;

	BrowserRecommendTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Nothing is installed or shown; the text goes to DebugLog only.
		DebugLog.log("recommend com.mx.browser to " + activity.getPackageName());
	}
}
