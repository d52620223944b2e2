/*
 * Listens for the theme purchase broadcast and relaunches the icon base preview activity with its
 * own intent, so the screen is rebuilt.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A theme bought while the icon base preview is open: the screen is opened again, so its list is
 * built from a fresh theme scan.
 */
class ThemePurchaseReceiver extends BroadcastReceiver {
	final ChangeIconBasePreviewSceneActivity activity;

	ThemePurchaseReceiver(ChangeIconBasePreviewSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The literal is the receiver, so a null action simply fails to match.
		if ("com.elrilia.nextlauncher.theme.ACTION_THEME_PURCHASE_SUCCESS".equals(intent.getAction())) {
			// The intent is read before finish so the restarted screen gets the same action and
			// extras.
			Intent restart = activity.getIntent();
			activity.finish();
			activity.startActivity(restart);
		}
	}
}
