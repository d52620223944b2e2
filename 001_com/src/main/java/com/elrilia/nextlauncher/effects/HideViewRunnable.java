/*
 * When run, it sends message 1 to its handler so the handler hides its view. EffectSettingView
 * posts it with a delay.
 */
package com.elrilia.nextlauncher.effects;

import android.os.Handler;
import android.os.Message;

class HideViewRunnable implements Runnable {

	final EffectSettingView owner;
	final Handler handler;

	HideViewRunnable(EffectSettingView owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
