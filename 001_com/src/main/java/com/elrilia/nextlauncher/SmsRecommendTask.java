/*
 * When run, this only writes a debug log line naming com.jb.gosms and this app's package; no other
 * action is taken.
 */
package com.elrilia.nextlauncher;

import com.elrilia.util.DebugLog;

/**
 * Lite build: after the dock's SMS icon was used and com.jb.gosms is not installed, the SMS app
 * recommendation is noted once.
 */
class SmsRecommendTask implements Runnable {
	private final LauncherSceneActivity activity;

	SmsRecommendTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DebugLog.log("recommend com.jb.gosms to " + activity.getPackageName());
	}
}
