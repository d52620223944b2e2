/*
 * A horizontally paged grid container: setItems splits a list into pages of rows times columns
 * items and creates at most three GridView children, kept in pageViews by page index. A
 * PageScroller does the paging. Touch events are passed to it, it reports back through
 * onScrollChanged, onPageChanged and onScrollFinish, and dispatchDraw hands drawing to it, while
 * drawPage draws one page's grid. On each page change recycleViews moves the grid that left the
 * three-page window to the far side and rebinds it, so a subclass's bindPages binds only the first
 * children. setGridMetrics must be called before setItems, because updatePageCount divides by the
 * grid and cell sizes.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrilia.scroll.effect.render.page.PageContainer;
import com.elrilia.scroll.effect.render.page.PageEffector;
import com.elrilia.scroll.pager.PageScrollListener;
import com.elrilia.scroll.pager.PageScroller;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsScrollGridView extends ViewGroup implements PageContainer, PageScrollListener {

	private int initialPage;
	/**
	 * Zero means the gesture is not claimed; any other value means it belongs to the scroller.
	 */
	private int touchState;
	private int gridWidth;
	private int gridHeight;
	private float downX;
	private int cellWidth;
	private int cellHeight;
	private int columns;
	private int rows;
	private int pageSize;
	private int scrollDuration;
	private int scrollSlop;
	private boolean clipEnabled;
	private int currentPage;
	private boolean needsReset;
	private int extraSpace;
	private int itemCount;
	private int itemGap;
	/**
	 * Set by updateLayoutMetrics; dispatchDraw clips to the larger of this and the view height.
	 */
	private int clipHeight;
	/**
	 * Vertical offset that centres the rows, set in onLayout and reused by dispatchDraw.
	 */
	private int topOffset;
	private int pageOffset;
	private int pageSpan;
	private PageScroller scroller;
	private PageEffector scrollHelper;
	private Paint paint;
	private AdapterView.OnItemClickListener itemClickListener;
	private IconDragListener pageListener;
	private TouchInterceptor interceptor;
	/**
	 * When true, grids rebound during a page change go into placeholder mode until onScrollFinish
	 * turns it off.
	 */
	private boolean scrollEnabled;
	/**
	 * Page index to the ArrayList of items on that page, rebuilt by each setItems call.
	 */
	private SparseArray pageItems;
	
	protected int pageCount;
	/**
	 * Page index to the GridView showing that page; setItems puts at most three entries here.
	 */
	protected SparseArray pageViews;
	
	public AbsScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialPage = 0;
		touchState = 0;
		pageCount = 1;
		columns = 4;
		rows = 4;
		pageSize = 12;
		scrollDuration = 450;
		scrollSlop = 40;
		clipEnabled = false;
		currentPage = 0;
		needsReset = false;
		itemGap = ScreenUtil.dpToPx(4);
		pageViews = new SparseArray(3);
		scrollEnabled = false;
		// The defaults above must be in place first, because initView passes scrollSlop and
		// scrollDuration to the scroller it creates.
		initView(context);
	}
	
	private void initView(Context context) {
		scroller = new PageScroller(context, this);
		// The field already holds the same slop, so this call does not reach scroller.setSlop;
		// likewise setClipEnabled(false) below changes nothing.
		setScrollSlop(scrollSlop);
		setScrollDuration(scrollDuration);
		scroller.setPagingEnabled(true);
		setClipEnabled(false);
		scrollHelper = new PageEffector(scroller);
		paint = new Paint();
		currentPage = initialPage;
		pageItems = new SparseArray();
	}
	
	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int state = ev.getAction() & MotionEvent.ACTION_MASK;
		// Once the gesture is claimed, later moves are taken without being checked again.
		if (state == android.view.MotionEvent.ACTION_MOVE && touchState != 0) {
			return true;
		}
		final float x = ev.getX();
		switch (state) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			downX = x;
			// A down while the scroller is still moving is claimed at once.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) (x - downX);			
			// Only horizontal distance from the down point counts: with a slop of 8 px, a down at
			// x 100 and a move to x 110 gives 10 and is claimed.
			if (Math.abs(xDiff) > ScreenUtil.touchSlop) {
				touchState = 1;
				PageScroller scroller = this.scroller;
				// the scroller starts the drag as if it were a fresh press
				scroller.onTouchEvent(ev, 0);
			}
			break;
		default:
			break;	
		}
		return touchState != 0;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (scroller == null) {
			return false;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Every action goes to the scroller with its own code; up and cancel also free the
		// gesture. Returning true keeps the rest of the gesture coming here.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scroller.onTouchEvent(event, action);
			break;
		case MotionEvent.ACTION_MOVE:
			scroller.onTouchEvent(event, action);
			break;
		case MotionEvent.ACTION_UP:
			scroller.onTouchEvent(event, action);
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			scroller.onTouchEvent(event, action);
			touchState = 0;
			break;
		default:
			break;
		}
		return true;
	}
	public void computeScroll() {
		PageScroller scroller = this.scroller;
		if (scroller != null) {
			scroller.computeScroll();
		}
	}
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (scroller != null) {
			scroller.setSize(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			if (view != null && view.getLayoutParams() != null && view.getVisibility() != GONE) {
				// Each grid is measured with the container's own specs, so every page is as large
				// as the container.
				view.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
	
	public PageScroller getScroller() {
		return scroller;
	}
	
	public void setScroller(PageScroller scroller) {
		this.scroller = scroller;
	}
	
	public void onScrollStart() {}
	
	public void requestRedraw() {
		invalidate();
	}
	
	public void onFlingStart() {
		View focus = getFocusedChild();
		// Focus is dropped only when the fling heads to a page other than currentPage.
		if (focus != null && scroller.getCurrentPage() != currentPage) {
			focus.clearFocus();
		}
	}
	
	public void onScrollChanged(int oldPage, int newPage) {
		// Only the scroller's position is passed on; the page arguments are ignored.
		final int i = scroller.getScrollPosition();
		if (pageListener != null) {
			pageListener.onScrollPositionChanged(i);
		}
	}
	
	public void onPageChanged(int newPage, int oldPage) {
		int page = newPage;
		// currentPage is updated before recycling so that listeners see the new page.
		currentPage = page;		
		recycleViews(newPage, oldPage);
		if (pageListener != null) {
			pageListener.onPageChanged(newPage, oldPage);
		}
	}
	
	private GridView createGridView() {
		GridView view = new GridView(getContext());
		view.setHorizontalSpacing(0);
		view.setVerticalSpacing(0);
		view.setSelector(android.R.color.transparent);
		// The click listener is read when a grid is created, so setOnItemClickListener affects
		// only grids made after it is called.
		view.setOnItemClickListener(itemClickListener);
		view.setNumColumns(columns);
		return view;
	}
	
	public void onScrollFinish(int page) {
		currentPage = page;
		if (scrollEnabled) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				// Every child is assumed to be a GridView whose adapter is an ItemListAdapter;
				// each one leaves placeholder mode and redraws.
				ItemListAdapter adapter = (ItemListAdapter) ((GridView) getChildAt(i)).getAdapter();
				adapter.setPlaceholderMode(false);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		final int width = r - l;
		int childWidth = width;
		
		// The rows are centred vertically: with a view height of 800, cellHeight 150 and 4 rows,
		// the block is 600 and topOffset is 100. A negative result is clamped to 0.
		final int height = cellHeight * rows;
		topOffset = (getHeight() - height) / 2;
		topOffset = Math.max(topOffset, 0);
		for (int i = 0; i < childCount; i++) {
			// Children are looked up through pageViews by slot, so pageViews must hold at least
			// one entry per child.
			int id = pageViews.keyAt(i);
			View child = (View) pageViews.get(id);
			if (child.getVisibility() != GONE) {
				// Each page sits at its index times the width, so page 2 of a 480 px view starts
				// at x 960; the scroll position decides which page shows.
				final int childLeft = id * childWidth;
				child.layout(childLeft, topOffset, childLeft + childWidth, topOffset + height + itemGap);
			}
		}
		if (scroller != null) {
			if (needsReset) {
				scroller.gotoPage(0);
				needsReset = false;
			}
			// The page count is pushed to the scroller on every layout.
			scroller.setPageCount(pageCount);
		}
	}
	
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		final int x = getScrollX();
		final int height = this.clipHeight;
		final int height2 = getHeight();
		int l = Math.max(height, height2);
		// Clips to the visible window at the current scroll: scrollX 480 and width 480 give x 480
		// to 960. The following translate moves the pages into the centred band.
		canvas.clipRect(x, 0, x + getWidth(), l);
		canvas.translate(0.0f, topOffset);
		scroller.draw(canvas);
		canvas.restore();
	}
	
	public void setScrollDuration(int duration) {
		scrollDuration = duration;
		scroller.setDuration(scrollDuration);
	}
	
	public void setScrollSlop(int scrollSlop) {
		if (this.scrollSlop != scrollSlop) {
			this.scrollSlop = scrollSlop;
			scroller.setSlop(scrollSlop);
		}
	}
	
	public void setClipEnabled(boolean clipEnabled) {
		if (this.clipEnabled != clipEnabled) {
			this.clipEnabled = clipEnabled;
			PageScroller.applyClip(this, clipEnabled);
		}
	}
	
	public void drawPage(Canvas canvas, int pageIndex) {
		View view = (View) pageViews.get(pageIndex);
		if (view != null) {
			view.draw(canvas);
		}
	}
	
	public void drawPageAt(Canvas canvas, int left, int top) {}
	
	public void updateLayoutMetrics() {
		updatePageCount(itemCount);
		
		// Row height is extraSpace when it is positive, otherwise cellHeight.
		final int itemHeight = extraSpace > 0 ? extraSpace : cellHeight;
		int height;
		if (pageCount > 1) {
			// With several pages, the clip covers one full page of rows: 16 items, 4 columns and a
			// row height of 100 give 400.
			height = pageSize / columns * itemHeight;
		} else {
			// On a single page the rows round up, and an empty grid still gets one row: 6 items in
			// 4 columns give 100 + 100 = 200, and 0 items give 100.
			height = itemCount / columns * itemHeight;
			if (itemCount == 0 || itemCount % columns != 0) {
				height += itemHeight;
			}
		}
		clipHeight = height;
		
		pageOffset = 0 / columns;
		pageSpan = itemHeight;
	}
	
	private void updatePageCount(int itemCount) {
		// Integer division; a zero cell size or a zero pageSize throws ArithmeticException here or
		// below.
		rows = gridHeight / cellHeight;
		columns = gridWidth / cellWidth;
		pageSize = rows * columns;
		// Pages round up: a 480 by 600 grid with 120 by 150 cells gives 4 columns, 4 rows and 16
		// per page, so 35 items make 2 + 1 = 3 pages and 0 items make 0 pages.
		pageCount = itemCount / pageSize;
		if (itemCount % pageSize > 0) {
			pageCount++;
		}
		scroller.setPageCount(pageCount);
	}
	
	public abstract void bindPages();
	
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public void setPageListener(IconDragListener pageListener) {
		this.pageListener = pageListener;
	}
	
	public void setTouchInterceptor(TouchInterceptor interceptor) {
		this.interceptor = interceptor;
	}
	
	public void setCurrentPage(int page) {
		if (scroller != null) {
			scroller.gotoPage(page);
		}
		// currentPage is set even when there is no scroller.
		this.currentPage = page;
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The interceptor sees every event first; when it consumes one, neither the children nor
		// the scroller get it.
		if (interceptor != null && interceptor.interceptTouch(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	public void setGridMetrics(int gridWidth, int gridHeight, int cellWidth, int cellHeight) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}
	
	public void setExtraSpace(int extraSpace) {
		this.extraSpace = extraSpace;
	}
	
	public int setItems(List items) {
		removeAllViews();
		
		final int size = items.size();
		setItemCount(size);
		updateLayoutMetrics();
		
		final int pageCount = getPageCount();
		final int pageSize = getPageSize();
		final int viewSize = getChildCount();
		
		pageItems.clear();
		for (int i = 0; i < pageCount; i++) {
			ArrayList itemList = new ArrayList();
			
			// Page i takes items from i times pageSize onward and the last page may be partial, so
			// 35 items at 16 per page split 16, 16 and 3.
			for (int j = 0; j < pageSize && pageSize * i + j < size; j++) {
				itemList.add(items.get(pageSize * i + j));
			}
			
			pageItems.put(i, itemList);
		}
		
		// Only the first three pages, at most, get a grid; recycleViews supplies later pages.
		for (int i = 0; i < pageCount && i < 3; i++) {
			GridView grid = createGridView();
			addView(grid);
			pageViews.put(i, grid);
		}
		
		// bindPages runs after the grids exist and pageItems is filled, and before the scroller
		// goes to page 0.
		bindPages();
		setCurrentPage(0);
		
		return pageCount;
	}
	
	// Moves the grid that left the window of at most three pages to the page next to the new one
	private void recycleViews(int newPage, int oldPage) {
		if (newPage > oldPage) {
			// Moving forward, the grid at oldPage - 1 is reused for newPage + 1: going from 1 to 2
			// moves page 0's grid to page 3. It is skipped when either page is out of range, as in
			// the first move from 0 to 1.
			int oldIndex = oldPage - 1;
			int newIndex = newPage + 1;
			if (oldIndex < 0 || newIndex >= pageCount) {
				return;
			}
			GridView grid = (GridView) pageViews.get(oldIndex);
			pageViews.remove(oldIndex);
			pageViews.put(newIndex, grid);
			ArrayList itemList = getPageItems(newIndex);
			ItemListAdapter adapter = (ItemListAdapter) grid.getAdapter();
			// Placeholder mode follows scrollEnabled here, and onScrollFinish clears it again.
			adapter.setPlaceholderMode(scrollEnabled);
			adapter.setItems(itemList);
		} else if (newPage < oldPage) {
			// Moving back is the mirror case: going from 2 to 1 moves page 3's grid to page 0.
			final int oldIndex = newPage - 1;
			final int newIndex = oldPage + 1;
			if (oldIndex < 0 || newIndex >= pageCount) {
				return;
			}
			GridView grid = (GridView) pageViews.get(newIndex);
			pageViews.remove(newIndex);
			pageViews.put(oldIndex, grid);
			ArrayList itemList = getPageItems(oldIndex);
			ItemListAdapter adapter = (ItemListAdapter) grid.getAdapter();
			adapter.setPlaceholderMode(scrollEnabled);
			adapter.setItems(itemList);
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public ArrayList getPageItems(int index) {
		// Returns null for a page index that setItems did not build.
		return (ArrayList) pageItems.get(index);
	}
}
