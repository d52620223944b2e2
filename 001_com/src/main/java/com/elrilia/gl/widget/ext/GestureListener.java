/*
 * Feeds gestures back into the horizontal GL list. Down and fling go to the list's own handlers,
 * and a drag moves its scroll offset directly. A tap finds the child under it and reports that
 * child to the item click listener.
 */
package com.elrilia.gl.widget.ext;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.go.gl.view.GLView;

/**
 * Gestures of the horizontal list: a drag scrolls it, a fling runs its scroller, and a tap clicks
 * the item under it.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final GLHorizontalListView list;

	GestureListener(GLHorizontalListView list) {
		this.list = list;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return list.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return list.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		synchronized (list) {
			// The offset is clamped between 0 and contentWidth minus the width, so content 900
			// wide in a 400-wide list scrolls up to 500.
			int max = Math.max(0, list.contentWidth - list.getWidth());
			list.scrollX = Math.max(0, Math.min(max, list.scrollX + (int) distanceX));
		}
		list.invalidate();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Adds the scroll offset so the tap is compared with the children in content coordinates.
		final int x = (int) e.getX() + list.scrollX;
		final int y = (int) e.getY();
		for (int i = 0; i < list.getChildCount(); i++) {
			GLView child = list.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (list.itemClickListener != null) {
					// The index of the hit child is used as the adapter position for getItemId.
					list.itemClickListener.onItemClick(list, child, i, list.getListAdapter().getItemId(i));
				}
				return true;
			}
		}
		return false;
	}
}
