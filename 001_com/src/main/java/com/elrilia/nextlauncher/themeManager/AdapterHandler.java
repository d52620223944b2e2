/*
 * Refreshes the theme adapter on this handler's own thread when one of three message codes
 * arrives, and ignores every other code.
 */
package com.elrilia.nextlauncher.themeManager;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {
	final ThemeAdapter adapter;

	AdapterHandler(ThemeAdapter themeAdapter) {
		this.adapter = themeAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 930000:
		case 930002:
		case 930004: {
			adapter.notifyDataSetChanged();
			break;
		}
		}
	}

}
