/*
 * setData computes the page count, drops views of pages that no longer exist, creates missing
 * ones, binds every page to its slice of the data and marks it pending. Layout places each page by
 * its index and passes the size and page count to the scroller. Pending pages load after each
 * layout with a width and after each finished scroll. Each overridable hook forwards to a second
 * name, so a subclass may override either one.
 */
package com.elrilia.gl.widget.ext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;

import com.go.gl.view.GLView;
import com.go.gl.scroller.ScreenScroller;
import com.elrilia.nextlauncher.indicator.IndicatorListener;

/**
 * A GL grid of pages: the data is cut into pages of rows by columns items; each page is a view
 * the subclass makes (createPage, or createChildView) and fills (bindPage, or bindChildView). The
 * pages sit side by side and a ScreenScroller slides through them; once it stops, the pages
 * marked pending load their images (updatePendingPages, or reloadWidgets).
 */
public abstract class AbsScrollGridView extends GLSlideGridView {
	/** The page views by page index, under each name the subclasses use. */
	protected SparseArray<GLView> pages = new SparseArray<GLView>();
	/**
	 * The same map object as pages, not a copy, so a change through either name shows through
	 * both.
	 */
	protected SparseArray<GLView> pageViews = pages;
	/** The pages whose images are still to load, under each name the subclasses use. */
	protected HashSet<Integer> pendingPages = new HashSet<Integer>();
	/**
	 * The same set object as pendingPages, shared in the same way.
	 */
	protected HashSet<Integer> dirtyPositions = pendingPages;
	/** The click and long-click listeners of the items of the pages. */
	protected GLView.OnClickListener itemClickListener;
	protected GLView.OnLongClickListener itemLongClickListener;
	private IndicatorListener indicatorListener;

	/**
	 * Never null: setData replaces null with an empty list.
	 */
	private List<AppDrawerItem> data = new ArrayList<AppDrawerItem>();
	private int gridColumns = 1;
	private int gridRows = 1;
	private int preloadCount;
	private int spacing;

	public AbsScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The superclass grid gets one row and one column; this class places the pages itself in
		// onLayout.
		setRowCount(1);
		setColumnCount(1);
	}

	/** The page view made for a page. */
	public GLView createPage() {
		return createChildView();
	}

	public GLView createChildView() {
		// Null by default, and setData then skips the page, so a subclass must override one of the
		// two create methods for any page to appear.
		return null;
	}

	/** Fills the page view with the page's items. */
	public void bindPage(GLView page, List<AppDrawerItem> items) {
		bindChildView(page, items);
	}

	public void bindChildView(GLView page, List items) {
	}

	/** Loads the images of the pages marked pending. */
	public void updatePendingPages() {
		reloadWidgets();
	}

	public void reloadWidgets() {
	}

	/** Items per page: first the columns, then the rows of a page. */
	public void setGridSize(int columns, int rows) {
		// Sizes below 1 become 1, so items per page is never 0 and setData never divides by zero.
		gridColumns = Math.max(1, columns);
		gridRows = Math.max(1, rows);
		// Re-pages the current data with the new size.
		setData(data);
	}

	public int getItemsPerPage() {
		return gridColumns * gridRows;
	}

	/** How many items are kept loaded around the current page. */
	public void setPreloadCount(int count) {
		preloadCount = count;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	/** The listener of clicks on the items of the pages. */
	@Override
	public void setOnClickListener(GLView.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void setOnLongClickListener(GLView.OnLongClickListener listener) {
		itemLongClickListener = listener;
	}

	public void setCycleMode(boolean cycle) {
		ScreenScroller.setCycleMode(this, cycle);
	}

	/** Told of the scroll, as an offset in pages. */
	public void setIndicatorListener(IndicatorListener listener) {
		indicatorListener = listener;
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
		super.onScrollChanged(newScroll, oldScroll);
		// Offset in pages, e.g. scroll 1620 at page width 1080 gives 1.5; skipped while pageWidth
		// is still 0.
		if (indicatorListener != null && pageWidth > 0) {
			indicatorListener.onOffsetChanged(newScroll / (float) pageWidth);
		}
	}

	/** Cuts the data into pages and binds them; returns the number of pages. */
	public int setData(List<AppDrawerItem> items) {
		data = items != null ? items : new ArrayList<AppDrawerItem>();
		final int perPage = getItemsPerPage();
		// Ceiling division: 25 items at 4 by 4 (16 per page) give (25 + 15) / 16 = 2 pages; no
		// data gives 0.
		final int count = data.isEmpty() ? 0 : (data.size() + perPage - 1) / perPage;
		// Walks backward so removeAt does not shift entries still to be visited.
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (pages.keyAt(i) >= count) {
				removeViewInLayout(pages.valueAt(i));
				pages.removeAt(i);
			}
		}
		for (int page = 0; page < count; page++) {
			GLView view = pages.get(page);
			if (view == null) {
				view = createPage();
				if (view == null) {
					// A page the subclass gives no view for is left out of the children but still
					// counts in the page count.
					continue;
				}
				pages.put(page, view);
				addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
			}
			// Each page gets a copy of its slice, and the last page may be short, e.g. items 16 to
			// 24 of 25.
			bindPage(view, new ArrayList<AppDrawerItem>(data.subList(page * perPage, Math.min(data.size(), (page + 1) * perPage))));
			// Every bound page is marked pending again, so even a page already loaded reloads its
			// images for its new items.
			pendingPages.add(page);
		}
		// At least 1, so the scroller always has a screen even with no data; setData still returns
		// the real count, which may be 0.
		screenCount = pageCount = mPageCount = Math.max(1, count);
		if (mScroller != null) {
			mScroller.setScreenCount(screenCount);
		}
		requestLayout();
		invalidate();
		return count;
	}

	/** The items of a page. */
	public List getPageItems(int page) {
		final int perPage = getItemsPerPage();
		// Pages outside the data give an empty list instead of an exception.
		if (page < 0 || page * perPage >= data.size()) {
			return new ArrayList();
		}
		return new ArrayList(data.subList(page * perPage, Math.min(data.size(), (page + 1) * perPage)));
	}

	/**
	 * Empty: children are added and removed only in setData.
	 */
	@Override
	protected void fillChildren() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page is as wide as the view less spacing on both sides, never below 0, and as
			// tall as the view.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * spacing), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/** Page i sits at i widths. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		for (int i = 0; i < pages.size(); i++) {
			final int page = pages.keyAt(i);
			final GLView view = pages.valueAt(i);
			// Page 2 of a 1080-wide view with spacing 20 starts at 2160 + 20 = 2180, leaving 20 on
			// each side within its slot.
			final int left = page * width + spacing;
			view.layout(left, 0, left + view.getMeasuredWidth(), height);
		}
		// onScrollChanged reads pageWidth for the indicator offset, and the scroller gets the new
		// size and page count.
		pageWidth = width;
		pageHeight = height;
		if (mScroller != null) {
			mScroller.setSize(width, height);
			mScroller.setScreenCount(screenCount);
		}
		// laid out, the pages' views have their sizes: the pending ones load their images
		if (width > 0) {
			updatePendingPages();
		}
	}

	@Override
	public void onScrollFinish(int current) {
		super.onScrollFinish(current);
		// Pending pages also load whenever the scroller comes to rest on a page.
		updatePendingPages();
	}
}
