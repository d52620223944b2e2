/*
 * Runnable that finishes the given SetWallPaperActivity when it runs.
 */
package com.elrilia.nextlauncher.wallpaper;

/**
 * Closes the wallpaper screen once the wallpaper has been handed over.
 */
class DelayedWallPaperTask implements Runnable {
	final SetWallPaperActivity activity;

	DelayedWallPaperTask(SetWallPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
