/*
 * Reads a package name and image resource id from the launching intent and sets that package's
 * image as the wallpaper, then posts a delayed task built with this activity.
 */
package com.elrilia.nextlauncher.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.elrilia.framework.LauncherApplication;

public class SetWallPaperActivity extends Activity {
	
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			String packageName = intent.getStringExtra("packageName");
			// A missing extra yields -1.
			int resId = intent.getIntExtra("imageResId", -1);
			PackageManager pm = getPackageManager();
			try {
				Resources res = pm.getResourcesForApplication(packageName);
				// Any failure here, such as an unknown package, is swallowed, so the delayed task
				// still runs.
				LauncherApplication.getInstance().getWallpaperRepository().setWallpaperFromResource(getBaseContext(), res, resId);
			} catch (Exception e) {
			}
		}
		// Posted after 50 ms whether or not the intent existed or the wallpaper was set.
		handler.postDelayed(new DelayedWallPaperTask(this), 50);
	}
}
