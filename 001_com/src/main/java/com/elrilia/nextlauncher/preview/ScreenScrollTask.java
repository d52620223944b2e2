/*
 * Runs one step of edge auto-scrolling in the preview while a touch stays inside its scroll
 * rectangle, reading and updating the shared state of host.preview. The scrolling flag is cleared
 * when the touch is outside the rectangle, or when a step would run past the screens without
 * looping. In every other case it is set.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.util.ToastHelper;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

/**
 * 屏幕滚动任务
 */
class ScreenScrollTask implements Runnable {
	final PreviewController host;
	
	ScreenScrollTask(PreviewController controller) {
		host = controller;
	}
	
	@Override
	public void run() {
		if (!host.preview.scrollRect.contains(host.preview.touchX, host.preview.touchY)) {
			host.preview.scrolling = false;
		} else if (!host.preview.scrollEnabled) {
			host.preview.scrolling = true;
		} else if (LauncherApplication.getSettingsManager().getDesktopSetting().isScreenLocked()) {
			ToastHelper.show(R.string.screen_locked);
			host.preview.scrolling = true;
		} else if (host.preview.scrollState == 0 && host.preview.scrollDirection > 0
				&& host.preview.currentScreen == host.preview.screenCount - 1) {
			// 已在最后一屏，不执行操作
			host.preview.scrolling = true;
		} else if (host.preview.scrollState == 1) {
			host.preview.scrolling = true;
		} else {
			// The first entry into state 2 resets the helper and aims at the current screen; later
			// runs skip this setup.
			if (host.preview.scrollState != 2) {
				host.preview.prepareScroll();
				host.preview.startScreen = host.preview.currentScreen;
				host.preview.scrollHelper.setEnabled(true);
				host.preview.scrollHelper.setOffset(0.0F, 0.0F);
				host.preview.scrollStep = 0;
				host.preview.scrollHelper.setProgress(0.0F);
				host.preview.targetScreen = host.preview.currentScreen;
				host.preview.scrollState = 2;
				host.preview.touchMode = 6;
				host.preview.screenView.setCurrentScreen(host.preview.currentScreen);

				host.preview.invalidate();
			}

			if (host.preview.scrollState == 2 && host.preview.scrollStep != 0) {
				// Each run moves the target by one step, and the checks below bound it.
				host.preview.targetScreen = host.preview.targetScreen + host.preview.scrollStep;

				// With loopMode 1 the target wraps past the ends. With 5 screens, a target of 5
				// jumps the view to 0 and aims at 1, and a target of -2 jumps to 3 and aims at 2.
				// Without looping the step is undone and scrolling stops.
				if (host.preview.targetScreen <= -2) {
					if (host.preview.loopMode == 1) {
						host.preview.screenView.setCurrentScreen(host.preview.screenCount - 2);
						host.preview.targetScreen = host.preview.screenCount - 2 - 1;
					} else {
						host.preview.targetScreen = host.preview.targetScreen - host.preview.scrollStep;

						host.preview.scrolling = false;
						return;
					}
				} else if (host.preview.targetScreen >= host.preview.screenCount) {
					if (host.preview.loopMode == 1) {
						host.preview.screenView.setCurrentScreen(0);
						host.preview.targetScreen = 1;
					} else {
						host.preview.targetScreen = host.preview.targetScreen - host.preview.scrollStep;
						host.preview.scrolling = false;
						return;
					}
				}

				// Evaluated as (target in 0 .. count-2 and not the current screen) or looping; the
				// animation lasts 600 ms.
				if (host.preview.targetScreen >= 0 && (host.preview.targetScreen < host.preview.screenCount - 1)
						&& host.preview.currentScreen != host.preview.targetScreen || host.preview.loopMode == 1) {

					final int duration = 600;
					host.preview.screenView.gotoScreen(host.preview.targetScreen, duration, true);
				}
			}

			host.preview.scrolling = true;
		}
	}
}
