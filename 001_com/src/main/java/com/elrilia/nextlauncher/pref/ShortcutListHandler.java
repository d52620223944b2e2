package com.elrilia.nextlauncher.pref;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShortcutListHandler extends Handler {

	final NextShortcutListActivity activity;

	ShortcutListHandler(NextShortcutListActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by the load thread after loading and sorting; the list is swapped in, the adapter is
		// attached, then the progress is dismissed.
		case 1000:
			synchronized (this.activity.lock) {
				this.activity.shortcuts = (List) msg.obj;
			}
			this.activity.setListAdapter(this.activity.adapter);
			this.activity.dismissProgress();
			break;
		}
	}
}
