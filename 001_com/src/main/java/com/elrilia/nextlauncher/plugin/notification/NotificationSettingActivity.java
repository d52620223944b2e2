package com.elrilia.nextlauncher.plugin.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The unread-count settings live in the companion package; this opens its screen and closes.
 */
public class NotificationSettingActivity extends Activity {
	private static final String NOTIFICATION_PACKAGE = "com.elrilia.nextlauncher.notification";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getPackageManager().getLaunchIntentForPackage(NOTIFICATION_PACKAGE);
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}
}
