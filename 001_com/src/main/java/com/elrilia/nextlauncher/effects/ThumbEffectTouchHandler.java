/*
 * Replays touches sent as messages: what is the action, and arg1 and arg2 are the x and y. Each
 * one becomes a fresh MotionEvent stamped with the current uptime and goes to the
 * TouchParticleEffect singleton. The preview's selected flag is true between down and up.
 * Overriding dispatchMessage makes every message take this path.
 */
package com.elrilia.nextlauncher.effects;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

class ThumbEffectTouchHandler extends Handler {

	final ThumbEffectPreview preview;

	ThumbEffectTouchHandler(ThumbEffectPreview preview) {
		this.preview = preview;
	}

	@Override
	public void dispatchMessage(Message msg) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), msg.what, msg.arg1, msg.arg2, 0);

		TouchParticleEffect.getInstance().handleTouch(event);
		if (msg.what == MotionEvent.ACTION_DOWN) {
			this.preview.selected = true;
		} else if (msg.what == MotionEvent.ACTION_UP) {
			this.preview.selected = false;
		}
	}
}
