/*
 * Pre-draw hook that scrolls a ScrollView to the bottom once, using activity.speedAdjusting as a
 * one-shot flag. It always returns true, so drawing is never cancelled.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

class ScrollOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final DeskSettingScreenActivity activity;

	@Override
	public boolean onPreDraw() {
		if (!activity.speedAdjusting) {
			activity.speedAdjusting = true;
			// The measured height is larger than any real scroll offset, and ScrollView.scrollTo
			// clamps it to the bottom.
			scrollView.scrollTo(0, scrollView.getMeasuredHeight());
		}
		return true;
	}

	ScrollOnPreDrawListener(DeskSettingScreenActivity activity2, ScrollView s) {
		activity = activity2;
		this.scrollView = s;
	}

	final ScrollView scrollView;
}
