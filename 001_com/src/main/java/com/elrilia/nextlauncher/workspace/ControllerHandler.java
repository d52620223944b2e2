/*
 * Routes handler messages to the wallpaper controller: what 1 refreshes the launcher, and what 2
 * reapplies the window format from the controller's current default-wallpaper flag. Any other code
 * does nothing.
 */
package com.elrilia.nextlauncher.workspace;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {

	final WallpaperController controller;

	ControllerHandler(WallpaperController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			controller.refreshLauncher();
			break;
		}
		case 2: {
			controller.applyWindowFormat(controller.mUseDefaultWallpaper);
			break;
		}
		}
	}
}
