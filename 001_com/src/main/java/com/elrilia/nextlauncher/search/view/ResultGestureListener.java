/*
 * Forwards down and fling events to AppSearchResultView. It applies drag distance to the view's
 * scrollOffset itself and redraws. Taps are hit-tested against the children in scrolled
 * coordinates.
 */
package com.elrilia.nextlauncher.search.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.go.gl.view.GLView;

/**
 * Drags scroll the result row, flings move it on, and a tap on a result reports the click.
 */
class ResultGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AppSearchResultView view;

	ResultGestureListener(AppSearchResultView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return view.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return view.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is the last move reversed, so dragging left raises the offset. The fractional
		// part is dropped on each event.
		view.scrollOffset += (int) distanceX;
		view.invalidate();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Adding scrollOffset turns the touch x into layout coordinates: with offset 120, a tap at
		// x 30 tests children at x 150.
		int x = (int) e.getX() + view.scrollOffset;
		int y = (int) e.getY();
		for (int i = 0; i < view.getChildCount(); i++) {
			GLView child = view.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (view.itemClickListener != null) {
					// The child index is passed as both position and id.
					view.itemClickListener.onItemClick(view, child, i, i);
				}
				// A hit consumes the tap even when no click listener is set.
				return true;
			}
		}
		return false;
	}
}
