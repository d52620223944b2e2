/*
 * Started service that sets a wallpaper from another package's drawable on a worker thread,
 * through the application's WallpaperRepository. It stops itself after each request.
 */
package com.elrilia.nextlauncher.wallpaper;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.IBinder;

import com.elrilia.framework.LauncherApplication;

/**
 * Sets the wallpaper named by the "packageName" and "imageResId" extras off the main thread, as
 * the wallpaper screen does, then stops.
 */
public class SetWallpaperService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent stops the service without doing anything.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String packageName = intent.getStringExtra("packageName");
		// A missing extra gives -1, which reaches the repository unchanged.
		final int resId = intent.getIntExtra("imageResId", -1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PackageManager pm = getPackageManager();
					Resources res = pm.getResourcesForApplication(packageName);
					LauncherApplication.getInstance().getWallpaperRepository().setWallpaperFromResource(getBaseContext(), res, resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stopping by start id stops the service only once the latest request has
				// finished, so overlapping requests do not cut each other short.
				stopSelf(startId);
			}
		}, "set-wallpaper").start();
		return START_NOT_STICKY;
	}
}
