/*
 * Thread that sets the bundled default wallpaper drawable through the application's wallpaper
 * repository. Once start() is called, the resource load runs off the calling thread.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

class DefaultWallpaperLoader extends Thread {

	final WallpaperController controller;

	final Context context;

	DefaultWallpaperLoader(WallpaperController controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		LauncherApplication
				.getInstance()
				.getWallpaperRepository()
				.setWallpaperFromResource(context,
						context.getResources(),
						R.drawable.default_wallpaper);
	}
}
