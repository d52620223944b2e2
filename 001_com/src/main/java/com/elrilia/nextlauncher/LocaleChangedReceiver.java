/*
 * A receiver that calls LauncherApplication.reloadLanguage(true) on a locale change.
 */
package com.elrilia.nextlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrilia.framework.LauncherApplication;

/**
 * android.intent.action.LOCALE_CHANGED: titles and folder names come from resources, so the
 * launcher reloads its language (restarting itself).
 */
class LocaleChangedReceiver extends BroadcastReceiver {
	private final LauncherSceneActivity activity;

	LocaleChangedReceiver(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A finishing activity is skipped, so a launcher that is already going away does not start
		// a reload.
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()) && !activity.isFinishing()) {
			LauncherApplication.reloadLanguage(true);
		}
	}
}
