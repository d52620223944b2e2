/*
 * Shows adapter-supplied views in one horizontal row and scrolls it by fling. Setting an adapter
 * registers a data observer and rebuilds every child, reusing each position's cached view.
 * onLayout measures the children, places them left to right and records contentWidth. Touches go
 * only to the GestureDetector, whose listener ends in handleDown or handleFling to drive the
 * Scroller. dispatchDraw advances the scroller, clamps scrollX to 0..contentWidth-width, shifts
 * the canvas and draws only the children in view.
 */
package com.elrilia.gl.widget.ext;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.com_android_internal_R_styleable;
import com.go.gl.widget.GLAdapter;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;

public class GLHorizontalListView extends com.go.gl.widget.GLAdapterView {
	/**
	 * Item spacing used when the style gives none.
	 */
	private static final int defaultSpacing = ScreenUtil.dpToPx(3);
	protected GLListAdapter adapter;
	/**
	 * Horizontal scroll in pixels, clamped and applied as a negative canvas shift in dispatchDraw.
	 */
	protected int scrollX = 0;
	protected Scroller scroller;

	/**
	 * Integer.MAX_VALUE until the first layout, so dispatchDraw's right clamp barely limits
	 * scrolling before then.
	 */
	int contentWidth = Integer.MAX_VALUE;
	private GestureDetector gestureDetector;
	private int itemSpacing;

	private DataSetObserver dataSetObserver = new DataObserver(this);

	/**
	 * Maps each adapter position to the view last built for it, passed back to getView on the next
	 * reload.
	 */
	private SparseArray viewCache = new SparseArray();

	@Override
	public GLAdapter getAdapter() {
		return getListAdapter();
	}

	@Override
	public void setAdapter(GLAdapter adapter) {
		setListAdapter((GLListAdapter) adapter);
	}

	public GLHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs, com_android_internal_R_styleable.ListView, defStyle,
				0);
		this.itemSpacing = a.getDimensionPixelSize(2, defaultSpacing);
		initScrollers();
	}
	
	public GLHorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initScrollers() {
		scroller = new Scroller(mContext);
		gestureDetector = new GestureDetector(mContext, gestureListener);
	}

	GLAdapterView.OnItemSelectedListener itemSelectedListener;

	@Override
	public void setOnItemSelectedListener(GLAdapterView.OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}

	GLAdapterView.OnItemClickListener itemClickListener;

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Advance the animation before clamping so the bounds apply to the newest position.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}

		// Example: contentWidth 1000 and width 400 give maxRight 600, so scrollX 650 becomes 600
		// and the scroller stops. Content narrower than the view pins scrollX at 0.
		int maxRight = contentWidth - getWidth();
		if (maxRight < 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		} else {
			if (scrollX < 0) {
				scrollX = 0;
				scroller.forceFinished(true);
			}
			if (scrollX > maxRight) {
				scrollX = maxRight;
				scroller.forceFinished(true);
			}
		}

		// Redraw every frame until the animation ends.
		if (!scroller.isFinished()) {
			invalidate();
		}

		// bit 1 of the group flags: clip children
		final int flags = mGroupFlags;
		if ((flags & 1) == 1) {
			canvas.save();
			canvas.clipRect(0, 0, getWidth(), getHeight());
		}

		canvas.translate(-scrollX, 0);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChildAt(i);
			// Example: scrollX 300, width 400, child left 500 and width 100 give 300 >= 0 and 200
			// <= 400, so the child is drawn.
			if (child.getLeft() + child.getWidth() - scrollX >= 0
					&& child.getLeft() - scrollX <= getWidth() && child != null) {
				drawChild(canvas, child, getDrawingTime());
			}
		}

		if ((flags & 1) == 1) {
			canvas.restore();
		}
	}

	/**
	 * Needs a non-null adapter. resetViews replaces the scroller, which drops any running
	 * animation, but scrollX keeps its value.
	 */
	final void reloadViews() {
		resetViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			GLView cacheView = (GLView) viewCache.get(i);
			GLView view = adapter.getView(i, cacheView, this);
			// Caches only when the adapter returned a different instance from the one passed in.
			if (cacheView != view) {
				viewCache.put(i, view);
			}
			attachView(view, i);
		}
		invalidate();
	}

	private void resetViews() {
		initScrollers();
		removeAllViewsInLayout();
	}

	private void attachView(GLView view, int index) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(view, index, params, true);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	/**
	 * Example: padding 0, two children 100 wide, spacing 9 give lefts 0 and 109, a final offset of
	 * 218 and contentWidth 209. With no children contentWidth stays 0.
	 */
	private void layoutChildren() {
		contentWidth = 0;
		int count = getChildCount();
		int spacing = this.itemSpacing;

		if (count > 0) {
			int offset = getPaddingLeft();

			int spec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST);
			int specHeight = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				child.measure(spec, specHeight);

				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				// An explicit width overrides the measured one only when both layout dimensions
				// are positive.
				if (lp != null && lp.width > 0 && lp.height > 0) {
					width = lp.width;
				}

				// Reuses height as the top offset that centres the child: a view 200 high and a
				// child 80 high give 60.
				height = (getHeight() / 2) - (height / 2);
				child.layout(offset, ScreenUtil.dpToPx(2) + height,  offset + width + ScreenUtil.dpToPx(5), height + child.getMeasuredHeight() - ScreenUtil.dpToPx(5));
				offset += width + spacing;
			}
			contentWidth = offset - spacing;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super.dispatchTouchEvent is never called, so children get no touch events from here.
		if (gestureDetector.onTouchEvent(event))
			return true;

		return false;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);

	protected boolean handleFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (GLHorizontalListView.this) {
			// Content narrower than the view is consumed with no scroll.
			if(contentWidth < getWidth()) {
				return true;
			}
			int xMoved = 0;
			// A leftward fling (negative velocity) targets the right end, a rightward one targets
			// the start.
			if (velocityX < 0) {
				xMoved = contentWidth - getWidth() - scrollX;
			} else {
				xMoved = -scrollX;
			}

			// Short distances animate over a time proportional to distance: 200 px in a 400 px
			// view takes 250 ms. Longer ones fling, bounded to 0..contentWidth-width.
			if (Math.abs(xMoved) < getWidth()) {
				scroller.startScroll(scrollX, 0, xMoved, 0,
						(int) (500.0f * Math.abs(xMoved) / getWidth()));
			} else {
				scroller.fling(scrollX, 0, (int) -(velocityX), 0, 0, contentWidth - getWidth(), 0,
						0);
			}
		}

		invalidate();
		return true;
	}

	protected boolean handleDown(MotionEvent e) {
		// A touch down halts any running scroll, and returning true keeps the detector tracking
		// the gesture.
		scroller.forceFinished(true);
		return true;
	}

	public GLListAdapter getListAdapter() {
		return adapter;
	}

	public void setListAdapter(GLListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		// The new adapter must be non-null.
		this.adapter.registerDataSetObserver(dataSetObserver);
		reloadViews();
	}

	@Override
	public GLView getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeAllViewsInLayout();
		// Clearing the cache makes the next reload get fresh views from the adapter.
		viewCache.clear();
	}
}
