/*
 * Asks the Preview to update its screens when run.
 */
package com.elrilia.nextlauncher.preview;

class UpdateTask implements Runnable {

		final Preview preview;

		UpdateTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			preview.updateScreens();
		}
	}
