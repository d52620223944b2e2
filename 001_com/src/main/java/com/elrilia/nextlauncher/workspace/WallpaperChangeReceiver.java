/*
 * Broadcast receiver that, for every intent it receives, posts a wallpaper refresh to the
 * controller's handler. The controller is held only weakly, so once it has been collected,
 * broadcasts are skipped.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class WallpaperChangeReceiver extends BroadcastReceiver {

	private WeakReference controllerRef;

	WallpaperChangeReceiver(WallpaperController controller) {
		controllerRef = new WeakReference(controller);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (controllerRef != null) {
			WallpaperController controller = (WallpaperController) controllerRef
					.get();
			if (controller != null && controller.mHandler != null) {
				Runnable refreshTask = new WallpaperRefreshTask(this,
						controller);
				// Posting with zero delay moves the refresh out of onReceive and onto the
				// handler's queue.
				controller.mHandler.postDelayed(refreshTask, 0);
			}
		}
	}
}
