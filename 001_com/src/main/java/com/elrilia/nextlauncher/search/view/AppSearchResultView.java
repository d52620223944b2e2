/*
 * Shows adapter views as one horizontal row that can be dragged and flung sideways. setListAdapter
 * registers a data-set observer and calls refreshViews, which rebuilds the children. onLayout
 * places the children left to right and records contentWidth, and dispatchDraw turns the Scroller
 * position into a clamped scrollOffset and draws only the visible children. While a finger is
 * down, the enclosing SearchListView is told not to intercept.
 */
package com.elrilia.nextlauncher.search.view;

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

public class AppSearchResultView extends GLAdapterView {

	private final static int padding = ScreenUtil.dpToPx(3f);

	GLAdapterView.OnItemClickListener itemClickListener;
	GLAdapterView.OnItemSelectedListener itemSelectedListener;

	protected Scroller scroller;
	protected int scrollOffset = 0;
	private GestureDetector gestureDetector;
	/**
	 * Starts at Integer.MAX_VALUE so the right-hand clamp has no effect before the first layout
	 * measures the real width.
	 */
	int contentWidth = Integer.MAX_VALUE;
	protected GLListAdapter adapter;
	private DataSetObserver dataSetObserver = new ResultDataSetObserver(
			this);
	/**
	 * Views from earlier refreshes keyed by adapter position and offered back to the adapter as
	 * convertView.
	 */
	private SparseArray viewCache = new SparseArray();
	private int spacing;

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initScroller builds the GestureDetector.
	 */
	private GestureDetector.OnGestureListener gestureListener = new ResultGestureListener(
			this);

	@Override
	public GLAdapter getAdapter() {
		return this.getListAdapter();
	}

	@Override
	public void setAdapter(GLAdapter adapter) {
		this.setListAdapter((GLListAdapter) adapter);
	}

	public AppSearchResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs,
				com_android_internal_R_styleable.ListView, defStyle, 0);

		// Item spacing comes from index 2 of the ListView styleable and falls back to padding.
		spacing = array.getDimensionPixelSize(
				2, padding);

		initScroller();
	}

	public AppSearchResultView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initScroller() {
		scroller = new Scroller(mContext);
		gestureDetector = new GestureDetector(mContext, gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
		}
		// Valid offsets run from 0 to contentWidth minus width, and leaving that range stops the
		// scroller. For example, contentWidth 500 and width 300 allow offsets 0 to 200.
		int leftScrollRange = contentWidth - getWidth();

		// Only in contentWidth > getWidth(),
		// Check the left and right bound.
		if (leftScrollRange < 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		} else {
			if (scrollOffset < 0) {
				scrollOffset = 0;
				scroller.forceFinished(true);
			}

			if (scrollOffset > leftScrollRange) {
				scrollOffset = leftScrollRange;
				scroller.forceFinished(true);
			}
		}

		// Keeps requesting frames while the scroller runs, since nothing else advances it.
		if (!scroller.isFinished()) {
			invalidate();
		}

		if ((mGroupFlags & 1) == 1) {
			canvas.save();
			canvas.clipRect(0, 0, this.getWidth(), this.getHeight());
		}

		canvas.translate(-scrollOffset, 0);

		for (int i = 0, count = getChildCount(); i < count; i++) {
			GLView v = getChildAt(i);
			// Draws only children that overlap the window. With width 300 and offset 120, a child
			// spanning 0 to 100 ends at -20 and is skipped, while one starting at 400 begins at
			// 280 and is drawn.
			if ((v.getLeft() + v.getWidth() - scrollOffset) >= 0
					&& (v.getLeft() - scrollOffset) <= getWidth()) {
				if (v != null) {
					drawChild(canvas, v, getDrawingTime());
				}
			}
		}

		if ((mGroupFlags & 1) == 1) {
			canvas.restore();
		}
	}

	/**
	 * Clears the children and adds one per adapter position, reusing the cached view for a
	 * position when the adapter returns it. clearViews also replaces the scroller, which ends any
	 * running scroll.
	 */
	final void refreshViews() {
		clearViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			GLView oldView = (GLView) viewCache.get(i);
			GLView view = adapter.getView(i, oldView, AppSearchResultView.this);
			if (oldView != view) {
				viewCache.put(i, view);
			}
			attachView(view, i);
		}
		invalidate();
	}

	private void clearViews() {
		initScroller();
		removeAllViewsInLayout();
	}

	private void attachView(GLView v, int index) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(v, index, layoutParams, true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		computeContentWidth();
	}

	private void computeContentWidth() {
		// Each child is measured within the view, centred vertically and placed after the previous
		// one. With left padding 0, spacing 6 and widths 100 and 80, the children start at 0 and
		// 106, and contentWidth is 186 once the trailing spacing is removed.
		contentWidth = 0;
		int childCount = getChildCount();
		int spacing = this.spacing;
		if (childCount > 0) {
			int paddingLeft = getPaddingLeft();
			for (int i = 0; i < childCount; i++) {
				GLView child = getChildAt(i);
				child.measure(View.MeasureSpec.makeMeasureSpec(getWidth(),
						View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
						getHeight(), View.MeasureSpec.AT_MOST));

				ViewGroup.LayoutParams lp = child.getLayoutParams();

				int measuredWidth = child.getMeasuredWidth();

				int measuredHeight = child.getMeasuredHeight();

				if (lp != null) {
					// A layout width overrides the measured one only when both width and height
					// are positive. WRAP_CONTENT and MATCH_PARENT are negative constants, so they
					// keep the measured size.
					if (lp.width > 0 && lp.height > 0) {
						measuredWidth = lp.width;
					}
				}

				int y = getHeight() / 2 - measuredHeight / 2;
				child.layout(paddingLeft, y + ScreenUtil.dpToPx(2f), paddingLeft
						+ measuredWidth + ScreenUtil.dpToPx(5F), y
						+ measuredHeight - ScreenUtil.dpToPx(5F));

				paddingLeft += measuredWidth + spacing;
			}
			contentWidth = paddingLeft - spacing;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Both branches cast the GL parent three levels up to SearchListView, so this view must
		// sit at exactly that depth inside one.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 告诉她的父类，不要拦截，我还要接手下来
			SearchListView cell = ((SearchListView) ((GLView) getGLParent())
					.getGLParent().getGLParent());
			cell.disallowIntercept = true;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			SearchListView cell1 = ((SearchListView) ((GLView) getGLParent())
					.getGLParent().getGLParent());
			cell1.disallowIntercept = false;
			break;
		}
		return gestureDetector.onTouchEvent(event);
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		synchronized (this) {

			// If the contentWidth < getWidth(),
			// we would not do the fling event.
			if (contentWidth < getWidth()) {
				return true;
			}

			// For example, with width 400 and contentWidth 1000, a leftward fling at offset 100
			// has 500 to go, more than one width, so a physics fling runs clamped to 0..600. From
			// offset 500 only 100 remain, so a plain 125 ms scroll is used instead.
			int springBackDelta = 0;
			if (velocityX < 0) {
				springBackDelta = contentWidth - getWidth() - scrollOffset;
			} else {
				springBackDelta = -scrollOffset;
			}

			if (Math.abs(springBackDelta) < getWidth()) {
				scroller.startScroll(scrollOffset, 0, springBackDelta, 0,
						(int) (500.f * Math.abs(springBackDelta) / getWidth()));
			} else {
				scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0,
						contentWidth - getWidth(), 0, 0);
			}
		}
		invalidate();

		return true;
	}

	/**
	 * Stops any running scroll, so touching a moving row halts it.
	 */
	protected boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	public GLListAdapter getListAdapter() {
		return adapter;
	}

	/**
	 * Moves the data-set observer from the old adapter to the new one before rebuilding, so only
	 * the current adapter can trigger refreshes.
	 */
	public void setListAdapter(GLListAdapter adapter) {
		if (null != this.adapter) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		refreshViews();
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
		// Dropping the children and the cached views on detach means the next refresh asks the
		// adapter for fresh views.
		super.onDetachedFromWindow();
		removeAllViewsInLayout();
		viewCache.clear();
	}

}
