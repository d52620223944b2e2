/*
 * Turns on ScreenScroller cycle mode for the Preview when it runs.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.scroller.ScreenScroller;

class CycleEnableTask implements Runnable {

		final Preview preview;

		CycleEnableTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			ScreenScroller.setCycleMode(preview, true);
		}
	}
