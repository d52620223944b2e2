/*
 * Forwards the wallpaper-changed broadcast to WallpaperController.refreshWallpaper(true). A null
 * intent or any other action is ignored, so registering the receiver for more actions changes
 * nothing.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by WallpaperController for ACTION_WALLPAPER_CHANGED: reloads the wallpaper the
 * launcher draws.
 */
class WallpaperChangedReceiver extends BroadcastReceiver {
	private final WallpaperController controller;

	WallpaperChangedReceiver(WallpaperController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
			controller.refreshWallpaper(true);
		}
	}
}
