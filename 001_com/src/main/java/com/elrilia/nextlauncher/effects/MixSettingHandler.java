/*
 * Only message code 1 has an effect: it calls stepAnimation on the layer on this handler's looper
 * thread. Any other code is dropped.
 */
package com.elrilia.nextlauncher.effects;

import android.os.Handler;
import android.os.Message;

/*
 * 将消息转交给 EffectMixSettingLayer
 */
class MixSettingHandler extends Handler {
	final EffectMixSettingLayer layer;

	MixSettingHandler(EffectMixSettingLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.layer.stepAnimation();
			break;
		}
	}
}
