/*
 * Background loader for the gesture chooser. Under activity.lock it fetches and sorts the shortcut
 * list, then stores the activities answering ACTION_CREATE_SHORTCUT in activity.activityInfos. It
 * then sends message 1000, carrying the sorted list, to activity.handler, which builds the
 * adapters.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

/** 启动adapter加载任务线程 */
class ChooseGestureActionLoadThread extends Thread {
	final ChooseGestureActionActivity activity;

	ChooseGestureActionLoadThread(ChooseGestureActionActivity activity1) {
		super();
		activity = activity1;
	}

	public void run() {
		List userAppList = null;
		// This is the same lock the adapter's getCount takes.
		synchronized (activity.lock) {
			// 获取用户应用
			userAppList = LauncherApplication.getDataManager().getShortcutList();
			
			activity.sortByTitle(userAppList);
			// 获取系统Shortcut应用
			final Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			final PackageManager packageManager = activity.getPackageManager();
			// The result is written straight into the activity field. The handler reads it only
			// after the message below arrives.
			activity.activityInfos = packageManager.queryIntentActivities(intent, 0);
		}

		// The message is sent after the lock is released.
		Message msg = new Message();
		// 1000：数据加载完成
		msg.what = 1000;
		msg.obj = userAppList;
		activity.handler.sendMessage(msg);
	}
}
