/*
 * Routes message 0 to showing the guide view and message 1 to dismissing it; other codes do
 * nothing.
 */
package com.elrilia.nextlauncher.prefs;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
	final GuideView guide;

	GuideHandler(GuideView gv) {
		this.guide = gv;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			guide.show();
			break;
		case 1:
			guide.dismiss();
		}
	}
}
