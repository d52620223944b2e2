/*
 * Scrolls the Preview to its current targetScreen when run.
 */
package com.elrilia.nextlauncher.preview;

class ScrollRestoreTask implements Runnable {

		final Preview preview;

		ScrollRestoreTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			preview.scrollToScreen(preview.targetScreen);
		}
	}
