/*
 * Runnable that sends message 3059 with target id 306 or 2, chosen by ModelFlags.getModel(), and
 * reposts itself when the send reports failure.
 */
package com.elrilia.framework;

import android.util.Log;

/**
 * 发送初始化应用分类数据的消息，失败时延迟重试，最多10次
 */
class PendingShortcut implements Runnable {

	final LauncherShellProvider provider;
	private int mPostCount = 0;

	PendingShortcut(LauncherShellProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		Log.d("LauncherProvider", "send msg APPDRAWER_INIT_APPCLASSIFY_DATA mPostCount="
				+ mPostCount);
		boolean r;
		if (ModelFlags.getModel()) {
			r = LauncherApplication.sendMessage(306, this,
					3059, 0, (Object) null);
		} else {
			r = LauncherApplication.sendMessage(2, this,
					3059, 0, (Object) null);
		}
		// mPostCount counts every attempt including the first, so at most ten sends happen: after
		// the tenth failure the count is 10 and no repost is made.
		mPostCount++;
		if (!r && mPostCount < 10) {
			LauncherApplication.postDelayed(this, 1000);
		}
	}
}
