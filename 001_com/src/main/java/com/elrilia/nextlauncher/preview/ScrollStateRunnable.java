/*
 * A timed check during a preview drag that decides whether to auto-scroll and sets
 * autoScrollEnabled for the next round. It stops once the touch point leaves scrollRect, and
 * re-arms without moving when screens cannot scroll or are locked. Otherwise it either starts a
 * scroll session or steps targetScreen one screen in scrollDirection and animates toward it.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.util.ToastHelper;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

class ScrollStateRunnable implements Runnable {

	ScrollStateRunnable(PreviewScrollTrigger host) {
		this.host = host;
	}

	final PreviewScrollTrigger host;

	@Override
	public void run() {
		if (!host.preview.scrollRect.contains(host.preview.touchX, host.preview.touchY)) {
			host.preview.autoScrollEnabled = false;
			return;
		}
		if (!host.preview.screenScrollable) {
			host.preview.autoScrollEnabled = true;
			return;
		}
		if (LauncherApplication.getSettingsManager().getScreenSetting().isScreenLocked()) {
			ToastHelper.show(R.string.screen_locked);
			host.preview.autoScrollEnabled = true;
			return;
		}
		// Nothing moves when touchState is 0 with dragCount above 0 on the last screen, or when
		// touchState is 1; both cases only keep auto-scroll armed.
		if (!(host.preview.touchState == 0 && host.preview.dragCount > 0
				&& host.preview.currentScreen == host.preview.screenCount - 1)) {
			if (host.preview.touchState == 1) {
				host.preview.autoScrollEnabled = true;
			} else {
				if (host.preview.touchState != 2) {
					// On the first pass the controller is reset to zero offset and velocity, and
					// start and target are pinned to the current screen. touchState becomes 2 so
					// that later passes take the stepping branch.
					host.preview.startScroll();
					host.preview.startScreen = host.preview.currentScreen;
					host.preview.scrollController.setActive(true);
					host.preview.scrollController.setOffset(0.0f, 0.0f);
					host.preview.scrollDirection = 0;
					host.preview.scrollController.setVelocity(0.0f);
					host.preview.targetScreen = host.preview.currentScreen;
					host.preview.touchState = 2;
					host.preview.scrollMode = 6;
					host.preview.screenContainer.setCurrentScreen(host.preview.currentScreen);
					host.preview.invalidate();
				} else if (!(host.preview.touchState != 2 || host.preview.scrollDirection == 0)) {
					host.preview.targetScreen = host.preview.targetScreen + host.preview.scrollDirection;
					// 越界时仅在循环模式下跳到另一端，否则撤销这次移动
					if (host.preview.targetScreen <= -2) {
						if (host.preview.loopMode != 1) {
							host.preview.targetScreen = host.preview.targetScreen - host.preview.scrollDirection;
							host.preview.autoScrollEnabled = false;
							return;
						}
						// Looping from below the start: with screenCount 6 this shows screen 4 and
						// aims at 3.
						host.preview.screenContainer.setCurrentScreen(host.preview.screenCount - 2);
						host.preview.targetScreen = (host.preview.screenCount - 2) - 1;
					} else if (host.preview.targetScreen >= host.preview.screenCount) {
						if (host.preview.loopMode != 1) {
							host.preview.targetScreen = host.preview.targetScreen - host.preview.scrollDirection;
							host.preview.autoScrollEnabled = false;
							return;
						}
						// Looping past the end: with screenCount 6 and target 6 this shows screen
						// 0 and aims at 1.
						host.preview.screenContainer.setCurrentScreen(0);
						host.preview.targetScreen = 1;
					}
					// Outside loop mode, only targets from 0 to screenCount-2 that differ from the
					// current screen animate; in loop mode every step animates.
					if ((host.preview.targetScreen >= 0 && host.preview.targetScreen < host.preview.screenCount - 1
							&& host.preview.currentScreen != host.preview.targetScreen)
							|| host.preview.loopMode == 1) {
						host.preview.screenContainer.gotoScreen(host.preview.targetScreen, 600, true);
					}
				}
				host.preview.autoScrollEnabled = true;
			}
		} else {
			host.preview.autoScrollEnabled = true;
		}
	}
}
