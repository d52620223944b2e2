/*
 * Turns off ScreenScroller cycle mode for the Preview when the posted task runs.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.scroller.ScreenScroller;

class CycleDisableDelayTask implements Runnable {

		final Preview preview;

		CycleDisableDelayTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			ScreenScroller.setCycleMode(preview, false);
		}

	}
