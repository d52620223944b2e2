/*
 * Handler on the main looper that passes each message's what, arg1 and obj to the activity's own
 * handleMessage.
 */
package com.elrilia.nextlauncher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the activity: a message's what is a message id handed to
 * handleMessage with arg1 and obj.
 */
class SceneHandler extends Handler {
	private final LauncherSceneActivity activity;

	SceneHandler(LauncherSceneActivity activity) {
		// Because it is bound to the main looper, messages run on the UI thread whichever thread
		// built the handler or posts to it.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive while the activity is finishing are dropped.
		if (!activity.isFinishing()) {
			activity.handleMessage(this, msg.what, msg.arg1, msg.obj);
		}
	}
}
