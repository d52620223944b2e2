/*
 * Tracks each gesture: the down position is stored in raw screen coordinates, and the direction is
 * decided from horizontal travel alone. Every event is consumed, so the indicator keeps the whole
 * gesture.
 */
package com.elrilia.nextlauncher.indicator;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLinearLayout;

import com.elrilia.util.ScreenUtil;

/**
 * Base page indicator of the GL layers: it holds the page count (pageState) and the current
 * page, consumes all touches and records the horizontal swipe direction. Subclasses draw the
 * items.
 */
public class Indicator extends GLLinearLayout {
	public static final int ITEM_SPACING = ScreenUtil.dpToPx(6);

	/** number of pages */
	protected int pageState;
	protected int currentIndex;

	protected Point touchDownPoint = new Point(-1, -1);
	/**
	 * 0 means undecided, 1 left, 2 right; fixed once per gesture after ITEM_SPACING px of
	 * horizontal movement.
	 */
	protected int touchDirection = 0;

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownPoint.x = (int) event.getRawX();
			touchDownPoint.y = (int) event.getRawY();
			// Each new gesture starts undecided.
			touchDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getRawX();
			// Only the first crossing counts. If ITEM_SPACING is 18 px and the finger went down at
			// x 100, reaching 118 sets 2 (right) and reaching 82 sets 1 (left); later moves leave
			// it unchanged.
			if (touchDirection == 0) {
				if (ITEM_SPACING <= x - touchDownPoint.x) {
					touchDirection = 2;
				} else if (ITEM_SPACING <= touchDownPoint.x - x) {
					touchDirection = 1;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
