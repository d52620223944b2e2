package com.elrilia.nextlauncher.pref;

import android.os.Message;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

class ShortcutLoadThread extends Thread {

	final NextShortcutListActivity activity;

	ShortcutLoadThread(NextShortcutListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Loading and sorting run here; the handler swaps the list in on the main thread, under the
		// activity lock, the same lock the adapter holds when counting.
		List list = LauncherApplication.getDataManager().getShortcutList();
		this.activity.sortShortcuts(list);
		Message msg = new Message();
		// Message 1000 tells the handler that the list is ready.
		msg.what = 1000;
		msg.obj = list;
		this.activity.handler.sendMessage(msg);
	}
}
