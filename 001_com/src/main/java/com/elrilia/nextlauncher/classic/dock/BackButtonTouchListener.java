/*
 * Sets the back image's alpha to half on press and back to full on release or cancel; other
 * actions, and a null image, change nothing.
 */
package com.elrilia.nextlauncher.classic.dock;

import android.view.MotionEvent;

import com.go.gl.view.GLView;

/**
 * Dims the back button's image while it is pressed. The touch is left to the click listener.
 */
class BackButtonTouchListener implements GLView.OnTouchListener {
	final DockLayout layout;

	BackButtonTouchListener(DockLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(GLView view, MotionEvent event) {
		if (layout.backImage != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 128 of 255 is about half opacity.
				layout.backImage.setAlpha(128);
				break;
			case MotionEvent.ACTION_UP:
			// A cancel restores full alpha too, so a gesture taken over elsewhere does not leave
			// the image dimmed.
			case MotionEvent.ACTION_CANCEL:
				layout.backImage.setAlpha(255);
				break;
			default:
				break;
			}
		}
		return false;
	}
}
