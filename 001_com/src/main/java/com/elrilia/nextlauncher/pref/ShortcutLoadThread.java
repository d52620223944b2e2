package com.elrilia.nextlauncher.pref;

import android.os.Message;

import com.elrilia.framework.LauncherApplication;

class ShortcutLoadThread extends Thread {

	final NextShortcutListActivity activity;

	ShortcutLoadThread(NextShortcutListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Loading and sorting run under the activity lock, the same lock the adapter holds when
		// counting.
		synchronized (this.activity.lock) {
			this.activity.shortcuts = LauncherApplication.getDataManager().getShortcutList();
			this.activity.sortShortcuts();
		}
		Message msg = new Message();
		// Message 1000 tells the handler that the list is ready.
		msg.what = 1000;
		this.activity.handler.sendMessage(msg);
	}
}
