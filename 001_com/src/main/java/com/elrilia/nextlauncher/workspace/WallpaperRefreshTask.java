/*
 * Runnable, posted by the wallpaper change receiver, that calls the controller's refreshWallpaper
 * with true.
 */
package com.elrilia.nextlauncher.workspace;

class WallpaperRefreshTask implements Runnable {

	final WallpaperChangeReceiver receiver;

	final WallpaperController controller;

	WallpaperRefreshTask(WallpaperChangeReceiver receiver,
			WallpaperController controller) {
		this.receiver = receiver;
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.refreshWallpaper(true);
	}
}
