/*
 * A Runnable that only calls finishApplying on its ThemeApplyTask, so that step can be posted to
 * run on another thread.
 */
package com.elrilia.nextlauncher.theme;

/**
 * Ends applying a theme on the GL thread: messages, dialog and view refresh.
 */
class ThemeFinishTask implements Runnable {
	final ThemeApplyTask task;

	ThemeFinishTask(ThemeApplyTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.finishApplying();
	}
}
