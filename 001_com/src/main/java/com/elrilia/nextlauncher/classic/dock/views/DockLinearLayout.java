/*
 * On each layout, onLayout rebuilds the cell list in computeItemRects from the current size,
 * padding, topOffset and column count. Then, if autoLayout is on, each visible child is centered
 * in the cell of the same index, no larger than that cell, and given a fresh DockViewTag. An
 * itemCount of zero or more replaces the child count when the cells are built, and every finished
 * layout is reported to the listener set through setOnLayoutFinishedListener. currentScreen
 * follows the ScreenScroller through the scroll callbacks and setCurrentScreen.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import android.content.Context;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.DockViewTag;

import java.util.ArrayList;

/**
 * A page of the classic dock: its items stand in equal cells of one line, or of rows of
 * columnCount cells. Each item keeps its left edges in a DockViewTag, so that slides can move it
 * from cell to cell. While autoLayout is off the items keep their places and only the cells are
 * computed. Pages that slide between screens keep their scroller here.
 */
public class DockLinearLayout extends GLLinearLayout {
	/**
	 * Replaceable through setScreenScroller; setCurrentScreen and snapToCurrentScreen act on
	 * whichever scroller is set at the time.
	 */
	protected ScreenScroller scroller;
	protected int currentScreen;
	protected int screenCount;
	/** Inflates the item views of the dock's add-layer pages. */
	protected GLLayoutInflater inflater;

	/**
	 * Holds DockCell objects; the same list is cleared and refilled on every computeItemRects
	 * call, so a list taken from getItemRects sees the new cells.
	 */
	private final ArrayList itemRects = new ArrayList();
	/**
	 * Zero or less means one line with a column for every cell.
	 */
	private int columnCount;
	/**
	 * -1 until setItemCount is called; any negative value makes onLayout use the child count.
	 */
	private int itemCount = -1;
	/**
	 * Space in px above the first row; the rows share the height left below it.
	 */
	private int topOffset;
	private int layoutMode;
	private boolean fixedLayout;
	private boolean autoLayout = true;
	/**
	 * When false, onInterceptTouchEvent takes every event before the children see it.
	 */
	private boolean childrenTouchable = true;
	private boolean editEnabled;
	private boolean previewEnabled;
	private boolean headerEnabled;
	private GLLayoutListener layoutFinishedListener;

	public DockLinearLayout(Context context) {
		super(context);
		scroller = new ScreenScroller(context);
		inflater = GLLayoutInflater.from(context);
	}

	/**
	 * A layout is requested so the cells are rebuilt with the new column count.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		requestLayout();
	}

	public void setFixedLayout(boolean fixed) {
		fixedLayout = fixed;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
		requestLayout();
	}

	/**
	 * Unlike the column and mode setters this requests no layout; the offset takes effect at the
	 * next layout or computeItemRects.
	 */
	public void setTopOffset(int offset) {
		topOffset = offset;
	}

	public int getTopOffset() {
		return topOffset;
	}

	/**
	 * In the parent's coordinates, since getTop is relative to the parent.
	 */
	public int getContentTop() {
		return getTop() + topOffset;
	}

	/**
	 * Requests no layout either; it changes what the next onLayout does.
	 */
	public void setAutoLayout(boolean auto) {
		autoLayout = auto;
	}

	/**
	 * The number of cells to lay out, which may differ from the children while an item is dragged
	 * in or out; a negative count follows the children again.
	 */
	public void setItemCount(int count) {
		itemCount = count;
		// The cells are rebuilt at once from the current size; the children themselves move only
		// at the next onLayout.
		computeItemRects(count);
	}

	public ArrayList getItemRects() {
		return itemRects;
	}

	/**
	 * Splits the line into count equal cells, or into rows of columnCount cells. A fixed layout
	 * never has fewer cells than children.
	 */
	public void computeItemRects(int count) {
		itemRects.clear();
		if (fixedLayout) {
			// For example a count of 3 with 5 children gives 5 cells.
			count = Math.max(count, getChildCount());
		}
		// Zero or negative counts leave no cells, which also keeps the divisions below from
		// dividing by zero when columnCount is not set.
		if (count <= 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int columns = columnCount > 0 ? columnCount : count;
		// Ceiling division: 5 items in 4 columns gives (5 + 3) / 4 = 2 rows.
		int rows = (count + columns - 1) / columns;
		// Integer division drops the remainder, e.g. a width of 250 over 4 columns gives 62 px
		// cells with 2 px left over at the right.
		int cellWidth = width / columns;
		int cellHeight = (getHeight() - topOffset) / rows;
		for (int i = 0; i < count; i++) {
			DockCell cell = new DockCell();
			// Cells fill row by row: with 4 columns, index 5 is column 1 of row 1.
			int left = getPaddingLeft() + (i % columns) * cellWidth;
			int top = topOffset + (i / columns) * cellHeight;
			cell.layoutRect.set(left, top, left + cellWidth, top + cellHeight);
			// The hit rect spans the view's full height whatever the row, so with several rows the
			// cells of one column have the same hit rect.
			cell.hitRect.set(left, 0, left + cellWidth, getHeight());
			itemRects.add(cell);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		computeItemRects(itemCount >= 0 ? itemCount : count);
		if (autoLayout) {
			// Children beyond the cell count are not laid out and keep their previous frames.
			for (int i = 0; i < count && i < itemRects.size(); i++) {
				GLView child = getChildAt(i);
				// A gone child still holds its cell index, so the next child does not move into
				// its cell.
				if (child.getVisibility() == GONE) {
					continue;
				}
				DockCell cell = (DockCell) itemRects.get(i);
				// A child larger than its cell is given the cell's size, centered on the cell's
				// middle.
				int width = Math.min(child.getMeasuredWidth(), cell.layoutRect.width());
				int height = Math.min(child.getMeasuredHeight(), cell.layoutRect.height());
				int left = cell.layoutRect.centerX() - width / 2;
				int top = cell.layoutRect.centerY() - height / 2;
				child.layout(left, top, left + width, top + height);
				// A fresh tag on every layout resets origin, current and target to the laid-out
				// left, discarding any earlier tag values.
				child.setTag(R.integer.dock_view_left, new DockViewTag(left));
			}
		}
		// Called even when autoLayout is off, once the cells have been rebuilt.
		if (layoutFinishedListener != null) {
			layoutFinishedListener.onLayoutFinished(this);
		}
	}

	public void setOnLayoutFinishedListener(GLLayoutListener listener) {
		layoutFinishedListener = listener;
	}

	public void updateLayout() {
		requestLayout();
	}

	public GLView getItemAt(int index) {
		return getChildAt(index);
	}

	/**
	 * The item whose dock_index tag is index; the dragged item carries -1.
	 */
	public GLView getItemView(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			Object tag = child.getTag(R.integer.dock_index);
			// Only Integer tags can match; children without a dock_index tag are skipped, and null
			// is returned when nothing matches.
			if (tag instanceof Integer && (Integer) tag == index) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Draws this page as one cell of the dock's scrolling screen.
	 */
	public void drawScreenCell(GLCanvas canvas, int cellId, int screen) {
		draw(canvas);
	}

	public void setVisibleState(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setChildrenTouchable(boolean touchable) {
		childrenTouchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When the children are untouchable the parent's intercept logic is not consulted at all.
		return !childrenTouchable || super.onInterceptTouchEvent(event);
	}

	/**
	 * The items grow into their cells one after another.
	 */
	public void playEnterAnimation() {
		for (int i = 0; i < getChildCount(); i++) {
			// The pivot is each child's center, scaling both axes from 0 to full size.
			Animation grow = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			grow.setDuration(300);
			// Staggered by 50 ms per index: child 0 starts at once, child 3 starts at 150 ms and
			// ends at 450 ms.
			grow.setStartOffset(i * 50);
			getChildAt(i).startAnimation(grow);
		}
	}

	public void setEditEnabled(boolean enabled) {
		editEnabled = enabled;
	}

	public void setPreviewEnabled(boolean enabled) {
		previewEnabled = enabled;
	}

	public void setHeaderEnabled(boolean enabled) {
		headerEnabled = enabled;
	}

	/**
	 * Hooks for the pages: a swipe between the dock's pages ended, a page was selected, or the
	 * page came into view.
	 */
	public void onSwipeEnd(int currentPageIndex) {
	}

	public void onPageSelected(int position) {
	}

	public void onActivate() {
	}

	public void onScrollStart() {
	}

	/**
	 * Both the scroll-end and the screen-change callbacks set currentScreen, so it follows the
	 * scroller whichever of them fires.
	 */
	public void onScrollFinish(int screen) {
		currentScreen = screen;
	}

	public void onScreenChanged(int newScreen, int oldScreen) {
		currentScreen = newScreen;
	}

	public ScreenScroller getScreenScroller() {
		return scroller;
	}

	public void setScreenScroller(ScreenScroller scroller) {
		this.scroller = scroller;
	}

	public void onFlingIntercepted() {
	}

	public void onFlingStart() {
	}

	/**
	 * Every scroll change redraws, so the page follows the scroll frame by frame.
	 */
	public void onScrollChanged(int newScroll, int oldScroll) {
		invalidate();
	}

	/**
	 * Sets both the field and the scroller, so a later snapToCurrentScreen goes to this same
	 * screen.
	 */
	public void setCurrentScreen(int screen) {
		currentScreen = screen;
		scroller.setCurrentScreen(screen);
	}

	public void snapToCurrentScreen() {
		scroller.gotoScreen(currentScreen, -1, true);
	}
}
