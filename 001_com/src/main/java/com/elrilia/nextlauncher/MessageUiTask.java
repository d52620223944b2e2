/*
 * A Runnable that looks only at the first element of its params; every element after it is
 * ignored.
 */
package com.elrilia.nextlauncher;

import android.widget.Toast;

/**
 * Message 232 on the UI thread: the first parameter is run when it is a Runnable, or shown as a
 * short toast when it is text.
 */
class MessageUiTask implements Runnable {
	private final LauncherSceneActivity activity;
	private final Object[] params;

	MessageUiTask(LauncherSceneActivity activity, Object[] params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		// Null params, empty params or a null first element do nothing.
		if (params == null || params.length == 0 || params[0] == null) {
			return;
		}
		Object first = params[0];
		if (first instanceof Runnable) {
			((Runnable) first).run();
		} else if (first instanceof CharSequence) {
			Toast.makeText(activity, (CharSequence) first, Toast.LENGTH_SHORT).show();
		} else if (first instanceof Integer) {
			Toast.makeText(activity, (Integer) first, Toast.LENGTH_SHORT).show();
		}
	}
}
