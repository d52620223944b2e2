/*
 * Background thread that asks the application's wallpaper repository to apply the bundled
 * default_wallpaper resource, keeping that work off the caller's thread; WallpaperController
 * starts it on a first run.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

class WallpaperLoadThread extends Thread {
		final WallpaperController mController;
		final Context mContext;
		
		WallpaperLoadThread(WallpaperController controller, Context Context) {
			mController = controller;
			mContext = Context;
		}
		@Override
		public void run() {
			LauncherApplication.getInstance().getWallpaperRepository().setWallpaperFromResource(
					mContext, mContext.getResources(),
					R.drawable.default_wallpaper);
		}
}
