/*
 * Handles Preview messages. Message 1 initialises the screens, but only while the preview state is
 * 0.
 */
package com.elrilia.nextlauncher.preview;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {

		final Preview preview;

		PreviewHandler(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1: {
				// Ignored once the preview has left state 0, so a late message does not
				// reinitialise.
				if (preview.state == 0) {
					preview.initScreens();
				}
				break;
			}
			}
			super.handleMessage(m);
		}
	}
