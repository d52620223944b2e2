/*
 * A slide grid whose page count comes from its row count and column count and the adapter's item
 * count, with rows recomputed whenever the size or layout mode changes. Page changes go to one
 * DockListener. Apart from layout it keeps an ordered list of selected items, added through
 * toggleSelection (which obeys maxSelection) or in bulk through addSelectedItems and setData
 * (which do not).
 */
package com.elrilia.nextlauncher.dock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.gl.widget.ext.GLSlideGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged icon grid of the dock's add layers and of the app selection views. Besides paging it
 * keeps the set of selected items, up to maxSelection of them when that is set.
 */
public class DockSliderGridView extends GLSlideGridView {
	/**
	 * Set while the grid picks apps to hide, and while any grid picks apps at all.
	 */
	public static boolean hideAppMode = false;
	/**
	 * Both flags are static, so every grid in the process shares one value; no code in this class
	 * reads or writes them.
	 */
	public static boolean isSelectingApps = false;

	/**
	 * One listener only: setSlideListener and setDockListener both replace it.
	 */
	private DockListener slideListener;
	/**
	 * Kept in insertion order with no duplicates, because every add first checks contains or
	 * removes.
	 */
	private final ArrayList selectedItems = new ArrayList();
	/**
	 * -1 means no limit; setMaxSelection treats any negative value the same way.
	 */
	private int maxSelection = -1;
	private int selectMode;
	private boolean horizontal = true;
	private boolean singleLine;
	/**
	 * Starts at 1 and is recomputed by computeGridSize on each size change or reset.
	 */
	private int rowCount = 1;

	public DockSliderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A scroller is created only when the superclass has not set one, so getCurrentPage and
		// resetPage always have one to use.
		if (getScreenScroller() == null) {
			setScreenScroller(new ScreenScroller(context, this));
		}
	}

	public void setSlideListener(DockListener listener) {
		slideListener = listener;
	}

	public void setDockListener(DockListener listener) {
		slideListener = listener;
	}

	/**
	 * Pages slide sideways; with singleLine the grid keeps to one row of icons, as on phones.
	 */
	public void setHorizontalLayout(boolean horizontal, boolean singleLine) {
		this.horizontal = horizontal;
		this.singleLine = singleLine;
		resetLayout();
	}

	public void setVerticalLayout() {
		horizontal = false;
		singleLine = false;
		resetLayout();
	}

	public boolean isHorizontalLayout() {
		return horizontal;
	}

	public void bindAdapter(GLListAdapter adapter) {
		setAdapter(adapter);
	}

	public GLListAdapter getBoundAdapter() {
		return getAdapter();
	}

	/**
	 * As many rows of square cells as the height holds, or one row on a single line.
	 */
	private void computeGridSize() {
		// At least 1, so the division below never divides by zero.
		int columns = Math.max(1, getNumColumns());
		int cell = getWidth() / columns;
		// Example: width 480 with 4 columns gives 120-pixel cells, and height 250 then holds 2
		// rows. Before layout the width is 0, so the cell is 0 and there is 1 row.
		rowCount = singleLine || cell <= 0 ? 1 : Math.max(1, getHeight() / cell);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeGridSize();
	}

	public void resetLayout() {
		computeGridSize();
		requestLayout();
	}

	public void refreshPages() {
		resetLayout();
	}

	public void refreshGrid() {
		resetLayout();
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return getNumColumns();
	}

	public int getPageCount() {
		int perPage = rowCount * getNumColumns();
		GLListAdapter adapter = getAdapter();
		if (perPage <= 0 || adapter == null) {
			return 0;
		}
		// Rounds up: 2 rows of 4 give 8 per page, so 17 items make (17 + 7) / 8 = 3 pages.
		return (adapter.getCount() + perPage - 1) / perPage;
	}

	public int getCurrentPage() {
		return getScreenScroller().getCurrentScreen();
	}

	public void resetPage() {
		getScreenScroller().setCurrentScreen(0);
	}

	public void resetScroll() {
		getScreenScroller().setCurrentScreen(0);
	}

	/**
	 * Back to the first page, with the pages laid out again.
	 */
	public void resetPages() {
		resetPage();
		refreshPages();
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		super.onScreenChanged(newScreen, oldScreen);
		if (slideListener != null) {
			// The page count is computed at the time of the change, from the current adapter
			// count.
			slideListener.onPageChanged(newScreen, getPageCount());
		}
	}

	/**
	 * The mode the selection is for, e.g. 1004 while picking apps for dock slots.
	 */
	public void setSelectMode(int mode) {
		selectMode = mode;
	}

	public int getSelectMode() {
		return selectMode;
	}

	/**
	 * A negative count removes the limit.
	 */
	public void setMaxSelection(int count) {
		maxSelection = count;
	}

	public boolean isSelected(Object item) {
		return selectedItems.contains(item);
	}

	/**
	 * Selects an unselected item, unless the limit is reached, or unselects a selected one.
	 * Returns whether the item is selected afterwards.
	 */
	public boolean toggleSelection(Object item) {
		if (selectedItems.remove(item)) {
			return false;
		}
		// Example: with a limit of 2 and two items selected, a third returns false and is not
		// added. Removing one still works at the limit, because removal is checked first.
		if (maxSelection >= 0 && selectedItems.size() >= maxSelection) {
			return false;
		}
		selectedItems.add(item);
		return true;
	}

	/**
	 * Skips duplicates but ignores maxSelection, so the selection can end up over the limit.
	 */
	public void addSelectedItems(List items) {
		for (Object item : items) {
			if (!selectedItems.contains(item)) {
				selectedItems.add(item);
			}
		}
	}

	public void clearSelection() {
		selectedItems.clear();
	}

	public void clear() {
		clearSelection();
	}

	/**
	 * The given items become the selection; null leaves none selected.
	 */
	public void setData(ArrayList items) {
		clearSelection();
		if (items != null) {
			addSelectedItems(items);
		}
	}

	/**
	 * A copy, in the order the items were selected.
	 */
	public ArrayList getSelectedItems() {
		return new ArrayList(selectedItems);
	}
}
