/*
 * A Runnable that calls onStageComplete(0) on its ThemeApplyTask, reporting stage 0 when it is
 * posted and run.
 */
package com.elrilia.nextlauncher.theme;

/**
 * Drops the cached theme drawables and reloads the resources on the GL thread.
 */
class ThemeStageOneTask implements Runnable {
	final ThemeApplyTask task;

	ThemeStageOneTask(ThemeApplyTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.onStageComplete(0);
	}
}
