/*
 * Keeps the gesture action tabs in step with swiping. When the NextScrollGroup stops, the screen
 * it landed on is passed to selectTab; start and select events are ignored.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.nextlauncher.preference.view.NextScrollGroup;
import com.elrilia.nextlauncher.preference.view.ScrollGroupListener;

class GestureScrollListener implements ScrollGroupListener {
	final ChooseGestureActionActivity activity;

	GestureScrollListener(ChooseGestureActionActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onScrollEnd(NextScrollGroup v, int whichScreen) {
		activity.selectTab(whichScreen);
	}

	@Override
	public void onScrollSelect(NextScrollGroup v, int whichScreen) {
	}

	@Override
	public void onScrollStart(NextScrollGroup v, int whichScreen) {
	}
}
