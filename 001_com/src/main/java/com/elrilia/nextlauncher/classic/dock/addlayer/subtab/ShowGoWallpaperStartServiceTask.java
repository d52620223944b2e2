/*
 * Runnable that pauses the launcher activity's translucent surface and then starts the captured
 * service intent through the layout's context.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.Intent;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;

class ShowGoWallpaperStartServiceTask implements Runnable {
	final ShowGoWallpaperLayout layout;
	final Intent intent;

	ShowGoWallpaperStartServiceTask(ShowGoWallpaperLayout layout, Intent intent) {
		this.layout = layout;
		this.intent = intent;
	}

	@Override
	public void run() {
		LauncherApplication app = LauncherApplication.getInstance();
		// If either the application instance or its activity is null, neither the pause nor the
		// service start happens.
		if (app != null) {
			LauncherActivity appHubActivity = (LauncherActivity) app.getActivity();
			if (appHubActivity != null) {
				appHubActivity.pauseTranslucentSurface();
				layout.getContext().startService(intent);
			}
		}
	}
}
