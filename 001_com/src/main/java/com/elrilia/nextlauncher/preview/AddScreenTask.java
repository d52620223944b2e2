/*
 * Finishes adding a screen to the Preview. It inserts the screen through screenManager and moves
 * the home screen when the insert lands at or before it. It then grows screenOrder and screenCount
 * and resyncs the effect, the screen view and the indicator. Any addCallback runs once and is
 * cleared, and addState, addBefore and addedScreen go back to idle.
 */
package com.elrilia.nextlauncher.preview;

class AddScreenTask implements Runnable {

		final Preview preview;

		AddScreenTask(Preview preview) {
			this.preview = preview;
		}

		@Override
		public void run() {
			preview.screenManager.addScreen(preview.currentScreen, preview.addBefore);
			// Inserting before a screen at or left of home pushes home one slot right, so the
			// default screen must follow: home 2, insert before 1, home becomes 3.
			if (preview.currentScreen <= preview.homeScreen && preview.addBefore) {
				preview.homeScreen++;
				preview.screenManager.setDefaultScreen(preview.homeScreen);
			}
			// Moves the -1 end marker one slot right. screenOrder needs at least screenCount + 2
			// entries.
			preview.screenOrder[preview.screenCount + 1] = preview.screenOrder[preview.screenCount];
			preview.screenOrder[preview.screenCount] = -1;
			preview.screenCount++;
			preview.lastScreenCount = preview.screenCount;
			preview.effect.resetSlide();
			preview.screen.setCurrentScreen(preview.currentScreen);
			preview.screen.setScreenCount(preview.screenCount);
			preview.effect.updateRadiusForCount(preview.screenCount);
			preview.pendingScreenIndex = -1;
			if (preview.addCallback != null) {
				preview.addCallback.onFinished();
				preview.addCallback = null;
			}
			// Per-page slide offsets are zeroed only when a screen was marked as added.
			if (preview.addedScreen != -1) {
				for (int i = 0; i < preview.screenCount; i++) {
					preview.effect.setPageOffset(0, i,
							0);
				}
			}
			preview.addedScreen = -1;
			preview.addBefore = false;
			preview.updateScreens();
			preview.addState = 0;
			preview.indicator.setTotal(preview.screenCount);
			preview.indicator
					.setCurrent(preview.currentScreen);
		}
	}
