/*
 * When run, rebuilds the activity's widget views. The rebuild is skipped while the activity has no
 * workspace.
 */
package com.elrilia.nextlauncher;

/**
 * Posted two minutes after system widgets were bound: rebuilds every widget view, so widgets
 * whose provider was not ready at start show their content.
 */
class WidgetResetTask implements Runnable {
	private final LauncherSceneActivity activity;

	WidgetResetTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.workspace != null) {
			activity.recreateWidgetViews();
		}
	}
}
