/*
 * When run, and only while the activity is not finishing and has a workspace, calls the data
 * manager's setShowLabels with false if the workspace has no child pages.
 */
package com.elrilia.nextlauncher;

import com.elrilia.framework.LauncherApplication;

/**
 * Posted 200 ms after a resume while loading has not finished: if the workspace still has no
 * page, the data is loaded again (a load interrupted by a configuration change never binds).
 */
class ResumeCheckTask implements Runnable {
	private final LauncherSceneActivity activity;

	ResumeCheckTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A finishing activity or a workspace not yet built ends the check with nothing done.
		if (activity.isFinishing() || activity.workspace == null) {
			return;
		}
		if (activity.workspace.getChildCount() == 0 && LauncherApplication.getDataManager() != null) {
			LauncherApplication.getDataManager().setShowLabels(activity, false);
		}
	}
}
