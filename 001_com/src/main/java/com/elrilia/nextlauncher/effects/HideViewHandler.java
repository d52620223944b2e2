/*
 * Hides its view on message 1 if the view is still visible, and ignores other messages. It is fed
 * by HideViewRunnable.
 */
package com.elrilia.nextlauncher.effects;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideViewHandler extends Handler {

	final EffectSettingView owner;
	final View view;

	HideViewHandler(EffectSettingView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// hide the view
			if (view != null && view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}
}
