/*
 * A plain Android AdapterView that lays its adapter's item views left to right at their natural
 * widths, shifted by a scroll offset. A gesture detector turns drags into scrollBy calls, which
 * clamp the offset and request a layout, and turns taps into performItemClick. Item views are made
 * again only when the data-changed flag is set, by a new adapter or an observer callback. Every
 * layout then remeasures and places all of them.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An Android list of the adapter's item views in a row, scrolled sideways by the touch; a tap
 * clicks the item under it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	protected ListAdapter adapter;
	private int scroll;
	private int contentWidth;
	/**
	 * Starts true, so the first layout builds the items.
	 */
	private boolean dataChanged = true;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};
	private final GestureDetector gestureDetector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				final int x = (int) e.getX();
				final int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Moves the row by dx pixels, within its content. */
	private void scrollBy(int dx) {
		// Clamped between 0 and contentWidth minus the width, using contentWidth from the last
		// layout. The move shows after the next layout.
		scroll = Math.max(0, Math.min(Math.max(0, contentWidth - getWidth()), scroll + dx));
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts at the left end.
		scroll = 0;
		dataChanged = true;
		requestLayout();
	}

	public void setDataAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item into view. */
	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			// A child's left edge already includes the scroll shift, so adding it brings that
			// child to the left edge, within the clamp. For example, scroll 100 and left 50 give
			// 150.
			scrollBy(child.getLeft());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			removeAllViewsInLayout();
			return;
		}
		if (dataChanged) {
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Old children are passed back to the adapter by index for reuse.
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Views without params get a wrap-content width and the parent's height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			dataChanged = false;
		}
		final int height = bottom - top;
		int x = -scroll;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The width is unbounded, so each item takes its natural width, and the height is at
			// most the list's.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Adding back the scroll gives the total item width. Widths 80 and 120 with scroll 30 end
		// at x = 170, so contentWidth is 200.
		contentWidth = x + scroll;
	}
}
