/*
 * Scrolls the Preview to targetScreen when run.
 */
package com.elrilia.nextlauncher.preview;

class ScrollResetTask implements Runnable {

		final Preview preview;

		ScrollResetTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			preview.scrollToScreen(preview.targetScreen);
		}
	}
