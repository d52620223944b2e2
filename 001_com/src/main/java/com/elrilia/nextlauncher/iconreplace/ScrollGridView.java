/*
 * Shows a list of icon items as horizontally paged grids, one GridView per page, and hands touch
 * scrolling and drawing to a ScreenScroller controller. Callers set the grid size and cell size
 * with setGridMetrics, then call setItems. setItems splits the items into per-page lists, creates
 * at most three GridView children and goes to page 0. The class implements the controller's
 * callbacks, such as drawPage, swapPageViews, refreshPages and onScrollChanged. gridViews maps a
 * page index to its cached GridView and pageItems maps a page index to its items; setItems,
 * onLayout and swapPageViews all share both maps.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollGridView extends ViewGroup implements com.elrilia.view.effect.screen.core.ScreenDrawer, com.elrilia.view.scroller.ScreenScrollerListener {
	/**
	 * Value of "what" in the message sent to handler on each scroll change.
	 */
	private static final int MSG_SCROLL = 1001;
	
	private int gridWidth;
	private int gridHeight; 
	private int cellWidth; 
	private int cellHeight;
	
	private int spacing = ScreenUtil.dpToPx(4.0F); 
	private int initialPage = 0;

	private com.elrilia.view.scroller.ScreenScroller controller;

	private float lastTouchX;
	/**
	 * 0 means idle and 1 means dragging or still scrolling; while it is nonzero,
	 * onInterceptTouchEvent takes the gesture away from the grids.
	 */
	private int touchState = 0;

	private int pageCount = 1;

	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Keys are page numbers, not child positions, so after swaps they can be any pages, such as 3,
	 * 4 and 5.
	 */
	private SparseArray gridViews;
	private int columnCount = 4;
	private int rowCount = 4;
	/**
	 * Replaced by columnCount * rowCount in computeGrid; 12 only holds until then.
	 */
	private int itemsPerPage = 12;

	private int scrollDuration = 450;
	private int friction = 40;

	private boolean pageLocked = false;
	private int currentPage = 0;

	private int contentHeight;
	private int firstRow;
	private int lineHeight;

	private boolean canStartDrag = true;
	/**
	 * When true, the next onLayout puts the controller back on page 0 once.
	 */
	private boolean pendingReset = false;
	private Paint paint;

	private com.elrilia.view.effect.screen.core.ScreenEffector scroller;
	/**
	 * Vertical offset that centers the rows; set in onLayout and applied in dispatchDraw.
	 */
	private int topOffset;
	private PageListener pageListener;
	private TouchInterceptor touchInterceptor;
	private int itemCount;
	private SparseArray pageItems;
	
	private Handler handler;

	public ScrollGridView(Context context) {
		this(context, null);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs); 

		gridViews = new SparseArray(3);

		init(context);
	}

	private void init(Context context) {
		controller = new com.elrilia.view.scroller.ScreenScroller(context, this);

		setFriction(friction);
		setScrollDuration(scrollDuration);

		controller.setScrollEnabled(true);
		setPageLocked(false);

		scroller = new com.elrilia.view.effect.screen.core.ScreenEffector(controller);

		this.paint = new Paint();
		currentPage = initialPage;
		pageItems = new SparseArray();
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index, so pointer variants of an action compare like their
        // base action.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Once a drag has started, every move is taken without checking the slop again.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
            return true;
        }

        float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int xDiff = (int) (x - lastTouchX);
                // Only horizontal travel counts. For example, with a slop of 8, moving from x=100
                // to x=110 gives xDiff 10 and starts a drag.
                if (Math.abs(xDiff) > ScreenUtil.touchSlop && canStartDrag) {
                    ScrollGridView.this.touchState = 1;
                    // Start the controller's drag with a down event
                    controller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                lastTouchX = x; //init left position
                // A DOWN while the controller is still animating counts as a drag, so the touch
                // stops the fling instead of reaching a grid item.
                touchState = (this.controller.isFinished()) ? 0 : 1;
                canStartDrag = true;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = 0;
                computePageRange(itemCount, currentPage);
                break;
        }

        return (touchState != 0);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.controller == null) {
			return false;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.controller.onTouchEvent(event, action);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.controller.onTouchEvent(event, action);
			break;

		case MotionEvent.ACTION_MOVE:
			this.controller.onTouchEvent(event, action);
			break;
		}

		// Returns true for every action so that this view keeps getting the rest of the gesture
		// after DOWN.
		return true;
	}

	@Override
	public void computeScroll() {
		if (controller != null) {
			this.controller.computeScroll();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (controller != null) {
			this.controller.setSize(w, h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			if ((view == null) || (view.getLayoutParams() == null)
					|| view.getVisibility() == GONE) {
				continue;
			}

			// Each page grid is measured with this view's own specs, so every page gets the full
			// size.
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public com.elrilia.view.scroller.ScreenScroller getController() {
		return controller;
	}

	@Override
	public void setController(com.elrilia.view.scroller.ScreenScroller controller) {
		this.controller = controller;
	}

	@Override
	public void onScrollEnd() {
	}

	@Override
	public void requestRedraw() {
		postInvalidate();
	}

	@Override
	public void clearStaleFocus() {
		View view = getFocusedChild();

		// Focus is cleared only while the controller's page differs from currentPage.
		if ((view != null) && (this.controller.getCurrentPage() != this.currentPage)) {
			view.clearFocus();
		}
	}
	
	@Override
	public void onScrollChanged(int l, int t) {
        int y = controller.getScrollOffset();
        
        if(handler != null) {
        	Bundle data = new Bundle();
        	Message msg = Message.obtain();
        	msg.what = MSG_SCROLL;
        	msg.obj = data;
        	handler.sendMessage(msg);
        }
        
        // y comes from the controller's scroll offset, not from the l and t parameters.
        if (pageListener != null) pageListener.onScroll(y);
	}

	// Recycles the page view that left the cached range for the page that entered it
	@Override
	public void swapPageViews(int after, int before) {
		this.currentPage = after;
		ArrayList items = null;
		// Moving forward keeps before and after cached, so the view for before-1 is reused for
		// after+1. For example, going from page 3 to 4 with 10 pages moves the grid at key 2 to
		// key 5 and loads pageItems(5). Going from 0 to 1 swaps nothing, because pages 0 to 2 are
		// already cached.
		if (after > before) {
			int nextPage = after + 1;
			int bottomPage = before - 1;
			if (bottomPage >= 0 && nextPage < pageCount) {
				GridView pageView = (GridView) gridViews.get(bottomPage);
				gridViews.remove(bottomPage);
				gridViews.put(nextPage, pageView);
				items = (ArrayList) pageItems.get(nextPage);
				GridPageAdapter adapter = (GridPageAdapter) pageView.getAdapter();
				// The adapter is marked as pending; refreshPages later clears the flag and calls
				// notifyDataSetChanged.
				adapter.setPendingUpdate(true);
				adapter.setItems(items);
			}
		} else if (after < before) {
			// Mirror of the forward case: the view for before+1 is reused for after-1. For
			// example, going from 2 to 1 moves the grid at key 3 to key 0.
			int nextPage = after - 1;
			int bottomPage = before + 1;
			if (nextPage >= 0 && bottomPage < pageCount) {
				GridView pageView = (GridView) gridViews.get(bottomPage);
				gridViews.remove(bottomPage);
				gridViews.put(nextPage, pageView);
				items = (ArrayList) pageItems.get(nextPage);
				GridPageAdapter adapter = (GridPageAdapter) pageView.getAdapter();
				adapter.setPendingUpdate(true);
				adapter.setItems(items);
			}
		}
		
		// Called whether or not a view was swapped, including at the first and last pages.
		if (pageListener != null) pageListener.onPageChanged(after, before);
	}
	
	/**
	 * The column count and click listener are read when the grid is created, so
	 * setItemClickListener must be called before setItems to reach the grids.
	 */
	private GridView createGridView() {
		GridView grid = new GridView(getContext());
		grid.setHorizontalSpacing(0);
		grid.setVerticalSpacing(0);
		grid.setSelector(android.R.color.transparent);
		grid.setOnItemClickListener(itemClickListener);
		grid.setNumColumns(columnCount);
		return grid;
	}

	@Override
	public void refreshPages(int curPage) {
		this.currentPage = curPage;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Assumes every child is a GridView with a GridPageAdapter, as setItems creates them.
			GridView grid = (GridView) getChildAt(i);
			GridPageAdapter adapter = (GridPageAdapter) grid.getAdapter();
			adapter.setPendingUpdate(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int width = (right - left);
		int itemHeight = cellHeight * rowCount;
		// Centers the block of rows. For example, a height of 800 with 4 rows of 150 gives 600, so
		// topOffset is 100; it is set to 0 when the rows are taller than the view.
		topOffset = (getHeight() - itemHeight) / 2;
		topOffset = Math.max(topOffset, 0);
		for (int i = 0; i < count; ++i) {
			// Walks gridViews by index up to the child count. Each grid sits at x = page * width,
			// so page 4 starts at 4 * width and scrolling decides which page shows.
			int key = gridViews.keyAt(i);
			View grid = (View) gridViews.get(key);
			if (grid.getVisibility() != GONE) {
				int startl = key * width;
				grid.layout(startl, topOffset, startl + width, topOffset + itemHeight + spacing);
			}
		}

		if (this.controller != null) {
			if (pendingReset) {
				controller.setCurrentPage(0);
				pendingReset = false;
			}
			// The page count is sent to the controller again on every layout.
			this.controller.setPageCount(pageCount);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		int scrollX = getScrollX();
		int scrollHeight = Math.max(contentHeight, getHeight());
		// Clips to the one page width that is visible at scrollX, and to at least the content
		// height.
		canvas.clipRect(scrollX, 0, scrollX + getWidth(), scrollHeight);
		canvas.translate(0f, topOffset);
		controller.draw(canvas);
		canvas.restore();
	}

	public void setScrollDuration(int duration) {
		this.scrollDuration = duration;
		controller.setDuration(scrollDuration);
	}

	public void setFriction(int friction) {
		if (this.friction != friction) {
			this.friction = friction;
			controller.setFriction(friction);
		}
	}

	public void setPageLocked(boolean locked) {
		if (this.pageLocked != locked) {
			this.pageLocked = locked;
			// Static call on the controller class that passes this view.
			com.elrilia.view.scroller.ScreenScroller.setPageLocked(this, locked);
		}
	}

	@Override
	public void drawPage(Canvas canvas, int page) {
		View view = (View) gridViews.get(page);
		if (view != null) view.draw(canvas);
	}

	@Override
	public void drawDecorations(Canvas canvas, int page, int count) {
	}

	private void computePageRange(int itemCount, int start) {
		
		if (itemCount < 0) {
			return;
		}

		int actualPages = itemCount / itemsPerPage;
		if (itemCount % itemsPerPage > 0) {
			actualPages = actualPages + 1;
		}
	}

	/**
	 * Sets contentHeight from the line-height resource. With several pages it is rowCount lines;
	 * with one page it is the rows needed, rounded up, and at least one line. For example, with 4
	 * columns, 10 items give 3 lines, 8 items give 2 lines and 0 items give 1 line.
	 */
	public void computePageSizes() {
		computeGrid(itemCount);
		int start = 0;
		int cnt = getContext().getResources().getDimensionPixelSize(R.dimen.icon_replace_line_height);
		int height;
		if (pageCount > 1) {
			height = (itemsPerPage / columnCount) * cnt;
		} else {
			height = (itemCount / columnCount) * cnt;
			if (itemCount != 0 && itemCount % columnCount == 0) {
			} else {
				height += cnt;
			}
		}
		contentHeight = height;
		// start is 0 here, so firstRow is always 0.
		firstRow = start / columnCount;
		lineHeight = cnt;
	}
	
	private void computeGrid(int total) {
		// Integer division, so a width of 1000 with cells of 240 gives 4 columns. setGridMetrics
		// must be called first with a grid of at least one cell each way; otherwise a division by
		// zero throws an ArithmeticException.
		rowCount = gridHeight / cellHeight;
		columnCount = gridWidth / cellWidth;
		itemsPerPage = columnCount * rowCount;
		// Rounds up: 13 items at 12 per page give 2 pages, and 0 items give 0 pages.
		int count = total / itemsPerPage;
		if (total % itemsPerPage > 0) {
			count++;
		}
		pageCount = count;
		controller.setPageCount(pageCount);
	}
	
	public void setItemCount(int count) {
		itemCount = count;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}
	
	public void setPageListener(PageListener l) {
		pageListener = l;
	}
	
	public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
		this.touchInterceptor = touchInterceptor;
	}

	public void scrollToPage(int index) {
		if (controller != null) {
			controller.setCurrentPage(index);
		}
		// The field is updated even when there is no controller.
		currentPage = index;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The interceptor sees each event before this view and its grids; returning true consumes
		// the event.
		if (touchInterceptor != null && touchInterceptor.intercept(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setGridMetrics(
			int width, int height, int cellWidth, int cellHeight) {
		this.gridWidth = width; 
		this.gridHeight = height;
		this.cellWidth = cellWidth; 
		this.cellHeight = cellHeight;
	}

	public int setItems(List items) {
		removeAllViews();
		int count = items.size();
		setItemCount(count);
		computePageSizes();
		int pageCount = getPageCount();
		int itemsPerPage = getItemsPerPage();
		int childCount = getChildCount();
		pageItems.clear();
		ArrayList itemsPerPageList = null;
		// Page i gets the items from i * itemsPerPage up to the next page's start or the end of
		// the list, so the last page may be short. Every element must be an IconItem because of
		// the cast.
		for (int i=0; i<pageCount; ++i) {
			itemsPerPageList = new ArrayList();
			for (int j = 0; j<itemsPerPage && j+i*itemsPerPage < count; ++j) {
				itemsPerPageList.add((com.elrilia.theme.bean.IconItem)items.get(i * itemsPerPage + j));
			}
			pageItems.put(i, itemsPerPageList);
		}
		GridView grid = null;
		// At most three grids are created whatever pageCount is; swapPageViews reuses them as
		// pages change.
		cacheViews: for (int i=0; i<pageCount && i< 3; ++i) {
			grid = createGridView();
			addView(grid);
			gridViews.put(i , grid);
		}
		childCount = getChildCount();
		// Child j gets page j's items, so children and pages 0 to 2 line up at the start.
		for (int j=0; j<childCount; ++j) {
			grid = (GridView) getChildAt(j);
			itemsPerPageList = (ArrayList) pageItems.get(j);
			grid.setAdapter(new GridPageAdapter(itemsPerPageList, getContext()));
			grid.requestLayout();
		}
		scrollToPage(0);
		// Returns the page count computed by computeGrid, which is 0 for an empty list.
		return pageCount;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
