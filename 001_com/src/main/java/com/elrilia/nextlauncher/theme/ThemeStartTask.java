/*
 * Runs showProgressDialog on the calling thread, then starts a new thread named theme-apply for
 * applyThemeWhenReady.
 */
package com.elrilia.nextlauncher.theme;

/**
 * Starts applying a theme: shows the progress dialog on the GL thread, then waits for the
 * launcher and reloads the icons off it.
 */
class ThemeStartTask implements Runnable {
	final ThemeApplyTask task;

	ThemeStartTask(ThemeApplyTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.showProgressDialog();
		// A new thread is started on each run, so the wait in applyThemeWhenReady does not block
		// the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.applyThemeWhenReady();
			}
		}, "theme-apply").start();
	}
}
