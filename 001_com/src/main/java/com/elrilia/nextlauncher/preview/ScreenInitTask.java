/*
 * Marks the Preview ready after screen setup. It selects the current screen, sets the state to
 * STATE_READY and broadcasts message 4007. In screen mode 0 it also sends 2005 with
 * initMessageArg, then replays the stored drag position without a flag.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.framework.LauncherApplication;

class ScreenInitTask implements Runnable{

		final Preview preview;

		ScreenInitTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			preview.screenManager.setCurrentScreen(preview.currentScreen);
			preview.state = Preview.STATE_READY;
			LauncherApplication
					.sendMessage(
							3,
							null,
							4007,
							0, new Object[] { null });
			// Message 2005 is sent only in screen mode 0.
			if (preview.config.getScreenSettings().getScreenMode() == 0) {
				LauncherApplication
						.sendMessage(5,
								this,
								2005,
								preview.initMessageArg, new Object[] { null });
			}
			preview.updateDrag(preview.dragX, preview.dragY, false);
		}

	}
