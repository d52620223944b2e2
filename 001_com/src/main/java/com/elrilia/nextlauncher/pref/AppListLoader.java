package com.elrilia.nextlauncher.pref;

import android.os.Message;

import com.elrilia.framework.LauncherApplication;

class AppListLoader extends Thread {
	final AppList activity;

	AppListLoader(AppList act) {
		activity = act;
	}

	public void run() {
		// The list is swapped and sorted under the lock, so getCount never sees an unsorted list.
		synchronized (activity.lock) {
			activity.shortcuts = LauncherApplication.getDataManager().getShortcutList();
			activity.sortShortcuts();
		}
		Message msg = new Message();
		msg.what = 1000;
		activity.handler.sendMessage(msg);
	}
}
