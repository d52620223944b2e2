/*
 * Main-thread handler for AppList: on message 1000 it swaps in the loaded list under the
 * activity's lock, attaches the adapter and dismisses the progress dialog.
 */
package com.elrilia.nextlauncher.pref;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class AppListHandler extends Handler {
	final AppList activity;

	AppListHandler(AppList act) {
		activity = act;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			synchronized (activity.lock) {
				activity.shortcuts = (List) msg.obj;
			}
			activity.setListAdapter(activity.adapter);
			activity.dismissProgress();
			break;
		}
	}
}
