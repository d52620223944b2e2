package com.elrilia.nextlauncher.pref;

import android.os.Message;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

class AppListLoader extends Thread {
	final AppList activity;

	AppListLoader(AppList act) {
		activity = act;
	}

	public void run() {
		// The list is loaded and sorted here and swapped in by the handler on the main thread, so the
		// list view never lays out a list that changed without its notice.
		List list = LauncherApplication.getDataManager().getShortcutList();
		activity.sortShortcuts(list);
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = list;
		activity.handler.sendMessage(msg);
	}
}
