/*
 * Runs on the handler's thread when the detail load posts message 1: it hides the loading state
 * and shows the activity's theme. Other messages, or a missing detail view, are ignored.
 */
package com.elrilia.nextlauncher.themeManager;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the loaded theme once its detail has been read (message 1).
 */
class ThemeDetailHandler extends Handler {
	final ThemeDetailActivity activity;

	ThemeDetailHandler(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.detailView != null) {
			activity.hideLoading();
			activity.detailView.showTheme(activity.theme);
		}
	}
}
