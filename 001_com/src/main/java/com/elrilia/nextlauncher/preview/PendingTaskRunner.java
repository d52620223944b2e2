/*
 * Runs the Preview's pendingTask once, if one is set, and then clears it.
 */
package com.elrilia.nextlauncher.preview;

class PendingTaskRunner implements Runnable {

		final Preview preview;

		PendingTaskRunner(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			if (preview.pendingTask != null) {
				preview.pendingTask.run();
				// Cleared after running so a second post does nothing.
				preview.pendingTask = null;
			}
		}
	}
