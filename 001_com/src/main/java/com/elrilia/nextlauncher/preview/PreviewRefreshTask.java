/*
 * Sends message 2007 through LauncherApplication, carrying the Preview's screenData.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.framework.LauncherApplication;

class PreviewRefreshTask implements Runnable {

		final Preview preview;

		PreviewRefreshTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			LauncherApplication
					.sendMessage(-1, this, 2007,
							0, new Object[] { preview.screenData });
		}

	}
