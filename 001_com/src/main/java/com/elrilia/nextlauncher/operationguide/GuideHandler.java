/*
 * Handler that hides the operation guide when a message with what 1 arrives; any other message is
 * ignored.
 */
package com.elrilia.nextlauncher.operationguide;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1, the resume message, closes the guide and answers its sender.
 */
class GuideHandler extends Handler {
	final OperationGuideLayer layer;

	GuideHandler(OperationGuideLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			layer.hideGuide();
		}
	}
}
