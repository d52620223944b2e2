/*
 * A Runnable whose run only calls showThemeChangedInstructions on the activity it was built with;
 * whether anything shows is decided there.
 */
package com.elrilia.nextlauncher;

/**
 * Once creation has finished, the theme-changed instructions show if a theme change asked for
 * them.
 */
class CreateFinishedTask implements Runnable {
	final LauncherSceneActivity activity;

	CreateFinishedTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showThemeChangedInstructions();
	}
}
