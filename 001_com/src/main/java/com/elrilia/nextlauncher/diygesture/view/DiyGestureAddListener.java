/*
 * Gesture listener for DiyGestureAddActivity that passes the dot diameter on to
 * GestureDotListener. When drawing starts it hides the activity's firstOpenLayout if that layout
 * is visible, and sets the inherited gestureStarted flag.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;
import android.view.View;

public class DiyGestureAddListener extends GestureDotListener {
	final DiyGestureAddActivity activity;
	
	public DiyGestureAddListener(final DiyGestureAddActivity activity, final float dotDiamater) {
		super(dotDiamater);
		this.activity = activity;
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		if (activity.firstOpenLayout.getVisibility() == View.VISIBLE) {
			activity.firstOpenLayout.setVisibility(View.GONE);
		}
		gestureStarted = true;
	}
}
