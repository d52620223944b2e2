/*
 * Base page indicator that places no children and draws nothing itself. It takes every touch and
 * records the down point, and during a move it sets touchDirection once the finger has moved
 * ITEM_SPACING from that point: 2 to the right, 1 to the left. A new down resets the direction to
 * 0.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;


public class Indicator extends LinearLayout {
	public static final int ITEM_SPACING = ScreenUtil.dpToPx(6);

	protected int count;
	protected int currentIndex;
	protected int startOffset = 0;

	protected Point touchDownPoint = new Point(-1, -1);
	protected int touchDirection = 0;

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownPoint.x = (int) event.getRawX();
			touchDownPoint.y = (int) event.getRawY();
			touchDirection = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			float x = event.getRawX();

			if (touchDirection == 0) {
				// The direction is fixed by the first move past the threshold and does not change
				// until the next down.
				if (ITEM_SPACING <= x - touchDownPoint.x) {
					touchDirection = 2;
				} else if (ITEM_SPACING <= touchDownPoint.x - x) {
					touchDirection = 1;
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}
}
