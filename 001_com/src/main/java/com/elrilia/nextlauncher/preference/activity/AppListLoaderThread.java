/*
 * Loads the gesture-action choices on a worker thread. While holding activity.lock it fetches the
 * shortcuts from AppdrawerItemManager and orders them with sortByTitle. It also stores the
 * activities that answer ACTION_CREATE_SHORTCUT in activity.activityInfos. The activity's lock,
 * handler and package manager must be ready before the thread starts.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

import java.util.List;

class AppListLoaderThread extends Thread {
	
	final ChooseGestureActionActivity activity;

	AppListLoaderThread(ChooseGestureActionActivity xChooseGestureActionActivity) {
		super();
		activity = xChooseGestureActionActivity;
	}

	public void run() {
		List shortcuts;
		// GestureActionAdapter.getCount locks the activity lock too, so it cannot count while these lists
		// are being replaced.
		synchronized (activity.lock) {
			shortcuts = AppdrawerItemManager.getInstance()
					.getAllShortcuts();
			activity.sortByTitle(shortcuts);
			
			Intent shortcutsIntent = new Intent(
	                Intent.ACTION_CREATE_SHORTCUT);
			
			PackageManager pm = activity.getPackageManager();
	        activity.activityInfos = pm.queryIntentActivities(shortcutsIntent, 0);
		}

		// Sent only after the lock is released. The list passed to sortByTitle reaches
		// activity.handler as message 1000, while activityInfos stays on the activity field.
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = shortcuts;
		activity.handler.sendMessage(msg);
	}

}
