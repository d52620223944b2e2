/*
 * Clears the Preview's pending screen index by setting it to -1.
 */
package com.elrilia.nextlauncher.preview;

class ClearPendingTask implements Runnable {

		final Preview preview;

		ClearPendingTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			preview.pendingScreenIndex = -1;
		}
	}
