/*
 * Turns off ScreenScroller cycle mode for the Preview when it runs.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.scroller.ScreenScroller;

class CycleDisableTask implements Runnable {

		final Preview preview;

		CycleDisableTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			ScreenScroller.setCycleMode(preview, false);
		}
	}
