/*
 * Hosts the theme pages in a ThemeContainer and takes the page type from the starting intent. It
 * does this on creation and again when a new intent reaches the running activity. The container is
 * released before the activity is torn down.
 */
package com.elrilia.nextlauncher.themeManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrilia.nextlauncher.R;

/**
 * The theme pages: the installed launcher themes, or the locker themes when opened for the
 * locker (entry 3), each shown, detailed and applied from the list.
 */
public class ThemeManageActivity extends Activity {
	private ThemeContainer container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_manage);
		container = (ThemeContainer) findViewById(R.id.theme_container);
		container.setPageType(getPageType(getIntent()));
	}

	/**
	 * Entry 3 opens the locker themes; every other entry the installed launcher themes.
	 */
	static int getPageType(Intent intent) {
		Object entry = intent != null && intent.getExtras() != null
				? intent.getExtras().get("android.intent.extra.entey.ID") : null;
		// Comparing the string form matches the extra whether it was stored as the number 3 or the
		// text "3".
		if (entry != null && "3".equals(entry.toString())) {
			return 3;
		}
		return 1;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps later getIntent calls from returning the first one.
		setIntent(intent);
		container.setPageType(getPageType(intent));
	}

	@Override
	protected void onDestroy() {
		if (container != null) {
			container.release();
		}
		super.onDestroy();
	}
}
