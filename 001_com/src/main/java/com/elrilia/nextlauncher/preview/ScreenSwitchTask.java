package com.elrilia.nextlauncher.preview;

/**
 * Steps one screen per run while a drag stays past the scroll bounds. Direction 0 steps back, and
 * any other value steps forward.
 */
class ScreenSwitchTask implements Runnable {

		final Preview preview;

		ScreenSwitchTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			// No step is taken while the state is STATE_BUSY, though reposting still happens.
			if (preview.state != Preview.STATE_BUSY) {
				int step = direction == 0 ? -1 : 1;
				int settledPage = preview.getNextScreen(preview.currentScreen, step);
				if (direction == 0) {
					preview.screen
							.gotoScreen(
									settledPage,
									600, true);
				} else {
					preview.screen
							.gotoScreen(
									settledPage,
									600, true);
				}
			}
			// Keep switching while the drag stays beyond the left or right edge
			if (preview.dragging && preview.dragX >= 0) {
				// The same shared instance reposts itself every 1000 ms. A negative dragX or a
				// drag inside the bounds ends the chain.
				if (preview.dragX < preview.scrollBounds.left) {
					preview.screenSwitchTask.setDirection(0);
					preview.handler.postDelayed(preview.screenSwitchTask, 1000L);
				} else if (preview.dragX > preview.scrollBounds.right) {
					preview.screenSwitchTask.setDirection(1);
					preview.handler.postDelayed(preview.screenSwitchTask, 1000L);
				}

			}
		}

		private int direction;
		
		void setDirection(int direction) {
			this.direction = direction;
		}

	}
