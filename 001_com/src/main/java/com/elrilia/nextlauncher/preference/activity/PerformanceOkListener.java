/*
 * Click handler that saves the permanent memory flag, passing false as the second argument, and
 * then calls LauncherApplication.restartLauncher(false). It neither sets a result nor finishes the
 * activity.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

import com.elrilia.framework.LauncherApplication;

class PerformanceOkListener implements View.OnClickListener {
	final DeskSettingPerformanceActivity activity;

	PerformanceOkListener(
			DeskSettingPerformanceActivity deskSettingPerformanceActivity,
			boolean val) {
		this.activity = deskSettingPerformanceActivity;
		this.enabled = val;
	}

	final boolean enabled;

	@Override
	public void onClick(View v) {
		activity.performanceState.setPermanentMemory(enabled, false);
		LauncherApplication.restartLauncher(false);
	}
}
