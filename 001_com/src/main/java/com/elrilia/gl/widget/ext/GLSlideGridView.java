/*
 * Turns the adapter's items into screens of rows by columns and slides through them with a
 * ScreenScroller. This view listens to the scroller and relays each callback to an optional second
 * listener. Each layout pass counts the screens from the adapter, sizes the scroller, drops every
 * child and rebuilds each screen by asking the adapter for views. Those views are cached in
 * itemViews by index and grouped in screenViews by screen. Scroll callbacks move this view's own
 * scroll offset and keep the current-screen fields equal, and drawing keeps invalidating while the
 * scroller is still computing an offset.
 */
package com.elrilia.gl.widget.ext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Point;
import com.go.gl.math3d.Ray;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLGridView;
import com.go.gl.widget.GLListAdapter;

/**
 * A grid of the adapter's items laid out screen by screen (rows by columns a screen, the screens
 * side by side, or one under the other when it scrolls vertically) and slid through by a
 * ScreenScroller. The subclasses of the launcher name its state each their own way (numColumns or
 * columnCount, currentScreen or mCurrentScreen...): every such name is kept here and set together.
 */
public class GLSlideGridView extends GLGridView implements ScreenScrollerListener {
	/** The scroller of the screens, under each name the subclasses use. */
	protected ScreenScroller mScroller;
	/**
	 * setScreenScroller sets all three scroller fields together, so replace the scroller only
	 * through it.
	 */
	protected ScreenScroller scroller;
	protected ScreenScroller screenScroller;
	public GLListAdapter adapter;

	/**
	 * Each count is kept under three names. setRowCount and setColumnCount write all three at once
	 * and clamp them to at least 1.
	 */
	public int numColumns = 4;
	protected int columnCount = 4;
	protected int mNumColumns = 4;
	public int numRows = 4;
	protected int rowCount = 4;
	protected int mNumRows = 4;

	/**
	 * These follow the scroller's screen callbacks, but getCurrentScreen asks the scroller itself
	 * when there is one.
	 */
	public int currentScreen;
	protected int mCurrentScreen;
	protected int currentPage;
	protected int handleInsetVertical;

	/**
	 * onLayout recomputes these from the adapter and the view bounds on every pass.
	 */
	protected int screenCount;
	protected int pageCount;
	protected int mPageCount;
	protected int itemCount;
	protected int pageWidth;
	protected int pageHeight;
	/** 0: screens side by side, scrolled horizontally; else one under the other. */
	protected int removeHandle;
	protected int mOrientation;

	protected boolean allowDrag = true;
	protected GLView draggingView;
	protected WeakReference<?> parentRef;
	/**
	 * Item views cached by adapter index and passed back to the adapter as the view to reuse, so
	 * each index keeps one view across layouts.
	 */
	public final android.util.SparseArray<GLView> itemViews = new android.util.SparseArray<GLView>();

	/** The children of each screen, under each name the subclasses use. */
	protected HashMap<Integer, ArrayList<GLView>> screenViews = new HashMap<Integer, ArrayList<GLView>>();
	/**
	 * These aliases point at the same map object as screenViews, so clearing or filling one
	 * changes them all. Reassigning any of these fields would end that sharing.
	 */
	protected HashMap<Integer, ArrayList<GLView>> pageViews = screenViews;
	protected HashMap<Integer, ArrayList<GLView>> mScreenChildren = screenViews;
	protected HashMap<Integer, ArrayList<GLView>> screenCellCache = screenViews;
	protected HashMap<Integer, ArrayList<GLView>> childListMap = screenViews;

	private boolean loopScroll;
	private float arcAngle;
	private boolean overScrollEnabled = true;
	private ScreenScrollerListener screenScrollerListener;
	private float lastTouchX;
	private float lastTouchY;

	public GLSlideGridView(Context context) {
		super(context);
		// Every constructor makes its own scroller with this view as its listener, so a scroller
		// exists from construction on.
		setScreenScroller(new ScreenScroller(context, this));
	}

	public GLSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScreenScroller(new ScreenScroller(context, this));
	}

	public GLSlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScreenScroller(new ScreenScroller(context, this));
	}

	/** Sets things up: vertical scrolling or not. */
	protected void init(boolean vertical) {
		setVerticalScroll(vertical);
	}

	public void setParentRef(WeakReference<?> parentRef) {
		this.parentRef = parentRef;
	}

	// ---- scroller ----

	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	public void setScreenScroller(ScreenScroller scroller) {
		mScroller = scroller;
		this.scroller = scroller;
		screenScroller = scroller;
		if (scroller != null) {
			// This view becomes the scroller's listener. Outside code hooks in through
			// setScreenScrollerListener instead.
			scroller.setListener(this);
		}
	}

	/** Another listener told of the scroll too. */
	public void setScreenScrollerListener(ScreenScrollerListener listener) {
		screenScrollerListener = listener;
	}

	public void setVerticalScroll(boolean vertical) {
		// 1 means vertical and 0 horizontal. mOrientation mirrors it, and onScrollChanged and
		// layoutPage read removeHandle to pick the axis.
		removeHandle = vertical ? 1 : 0;
		mOrientation = removeHandle;
		if (mScroller != null) {
			mScroller.setOrientation(vertical ? ScreenScroller.VERTICAL : ScreenScroller.HORIZONTAL);
		}
		requestLayout();
	}

	public boolean isVerticalScroll() {
		return removeHandle != 0;
	}

	/** Scrolling past the last screen goes on at the first (offset: screens kept out of the loop). */
	public void setLoopScroll(boolean loop, int offset) {
		loopScroll = loop;
		ScreenScroller.setCycleMode(this, loop);
	}

	public void setLoopScroll(boolean loop) {
		setLoopScroll(loop, 0);
	}

	public void setArcAngle(float angle) {
		arcAngle = angle;
		invalidate();
	}

	public float getArcAngle() {
		return arcAngle;
	}

	public void setOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
		if (mScroller != null) {
			// Passes 100 or 0 to setOvershootPercent.
			mScroller.setOvershootPercent(enabled ? 100 : 0);
		}
	}

	public void onFlingIntercepted() {
		if (screenScrollerListener != null) {
			screenScrollerListener.onFlingIntercepted();
		}
	}

	public void onScrollStart() {
		if (screenScrollerListener != null) {
			screenScrollerListener.onScrollStart();
		}
	}

	public void onFlingStart() {
		if (screenScrollerListener != null) {
			screenScrollerListener.onFlingStart();
		}
	}

	/** The screens move with the scroll. */
	public void onScrollChanged(int newScroll, int oldScroll) {
		// The scroller reports a single offset. It is applied to x when the screens sit side by
		// side and to y otherwise, and the other axis keeps its value.
		if (removeHandle == 0) {
			scrollTo(newScroll, mScrollY);
		} else {
			scrollTo(mScrollX, newScroll);
		}
		if (screenScrollerListener != null) {
			screenScrollerListener.onScrollChanged(newScroll, oldScroll);
		}
	}

	public void onScreenChanged(int newScreen, int oldScreen) {
		setCurrentScreenFields(newScreen);
		if (screenScrollerListener != null) {
			screenScrollerListener.onScreenChanged(newScreen, oldScreen);
		}
	}

	public void onScrollFinish(int current) {
		setCurrentScreenFields(current);
		if (screenScrollerListener != null) {
			screenScrollerListener.onScrollFinish(current);
		}
	}

	private void setCurrentScreenFields(int screen) {
		currentScreen = screen;
		mCurrentScreen = screen;
		currentPage = screen;
		handleInsetVertical = screen;
	}

	public int getCurrentScreen() {
		// The cached fields change only in onScreenChanged and onScrollFinish, so the scroller's
		// own value is preferred.
		return mScroller != null ? mScroller.getCurrentScreen() : currentScreen;
	}

	// ---- grid ----

	public void setRowCount(int rows) {
		// The value is clamped to at least 1 and written to all three names in one chained
		// assignment.
		numRows = rowCount = mNumRows = Math.max(1, rows);
		requestLayout();
	}

	public void setNumRows(int rows) {
		setRowCount(rows);
	}

	public int getNumRows() {
		return numRows;
	}

	public void setColumnCount(int columns) {
		numColumns = columnCount = mNumColumns = Math.max(1, columns);
		// Also hands the count to the grid view's own setNumColumns, so the base class holds the
		// same value.
		setNumColumns(numColumns);
	}

	@Override
	public int getNumColumns() {
		return numColumns;
	}

	public int getCellsPerScreen() {
		return numColumns * numRows;
	}

	public int getScreenCount() {
		return screenCount;
	}

	public int getPageCount() {
		return screenCount;
	}

	/** The index of the first item on the current screen. */
	public int getFirstIndexOfCurrentScreen() {
		// Example: with 4 columns and 4 rows, screen 2 starts at item 32.
		return getCurrentScreen() * getCellsPerScreen();
	}

	public int getLastIndexOfCurrentScreen() {
		// Capped by the child count: on screen 2 of a 4 by 4 grid with 40 children, this gives
		// min(40, 48) - 1 = 39.
		return Math.min(getChildCount(), getFirstIndexOfCurrentScreen() + getCellsPerScreen()) - 1;
	}

	public GLListAdapter getGridAdapter() {
		return getAdapter();
	}

	public void setGridAdapter(GLListAdapter adapter) {
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(GLListAdapter adapter) {
		// Keeps its own reference, because layout and getViewAt read this field.
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	/** The view of the adapter's item at the index, made by the adapter (reusing the one made before). */
	public GLView getViewAt(int index) {
		// A missing adapter or an out-of-range index gives null, which layoutPage skips.
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return null;
		}
		// Passes the view made last time for this index for reuse, then stores whatever the
		// adapter returns.
		GLView view = adapter.getView(index, itemViews.get(index), this);
		itemViews.put(index, view);
		return view;
	}

	public GLView getCellView(int index) {
		return getViewAt(index);
	}

	public GLView getChildView(int index) {
		return getViewAt(index);
	}

	/** The view shown for a screen: its first cell. */
	public GLView getScreenView(int index) {
		ArrayList<GLView> children = screenViews.get(index);
		// Gives null when the screen has no list or its list is empty.
		return children != null && !children.isEmpty() ? children.get(0) : null;
	}

	/** The children of the screen. */
	public ArrayList<GLView> getScreenChildren(int screen) {
		return screenViews.get(screen);
	}

	/** Makes the children anew from the adapter and lays them out. */
	public void updateChildren() {
		// Only marks the data as changed and asks for a layout. The rebuild itself happens in
		// onLayout, which recreates every screen.
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	/** Called for each child as it is laid out. */
	public void handleChildView(GLView child) {
	}

	public void prepareChild(GLView child) {
	}

	public void drawItemView(GLView child) {
	}

	public void onChildRemoved(GLView child) {
	}

	public void onWidgetsLoaded() {
	}

	/** Starts dragging the item view. */
	public void startItemDrag(GLView view, int position) {
		if (allowDrag) {
			draggingView = view;
		}
	}

	@Override
	protected void fillChildren() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given sizes as they are. Children are measured per cell later, in layoutPage.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	/** Lays the screens out anew: the item views are made again from the adapter. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		pageWidth = r - l;
		pageHeight = b - t;
		itemCount = adapter != null ? adapter.getCount() : 0;
		mItemCount = itemCount;
		final int perScreen = Math.max(1, getCellsPerScreen());
		// Ceiling division with at least one screen: 17 items at 16 per screen give (17 + 15) / 16
		// = 2 screens, and 0 items still give 1.
		screenCount = pageCount = mPageCount = Math.max(1, (itemCount + perScreen - 1) / perScreen);
		if (mScroller != null) {
			// The scroller gets the page size and the screen count, so its offsets step one whole
			// page per screen.
			mScroller.setSize(pageWidth, pageHeight);
			mScroller.setScreenCount(screenCount);
		}
		// Every child and every screen list is dropped and rebuilt on each pass. The item views
		// survive in itemViews and go back to the adapter for reuse.
		removeAllViewsInLayout();
		screenViews.clear();
		rebuildPages();
		mDataChanged = false;
	}

	/** Lays out every screen. */
	protected void rebuildPages() {
		for (int page = 0; page < screenCount; page++) {
			layoutPage(page);
		}
	}

	/** Puts the items of the screen in their rows and columns there (the screens side by side, or one under the other). */
	protected void layoutPage(int page) {
		if (adapter == null) {
			return;
		}
		final int perScreen = Math.max(1, getCellsPerScreen());
		// Cells split the padded page evenly, with no spacing. A page 480 wide with no padding and
		// 4 columns gives 120-pixel cells.
		final int cellWidth = Math.max(0, (pageWidth - mPaddingLeft - mPaddingRight) / Math.max(1, numColumns));
		final int cellHeight = Math.max(0, (pageHeight - mPaddingTop - mPaddingBottom) / Math.max(1, numRows));
		final int start = page * perScreen;
		final int end = Math.min(itemCount, start + perScreen);
		ArrayList<GLView> list = new ArrayList<GLView>();
		for (int i = start; i < end; i++) {
			final GLView child = getViewAt(i);
			if (child == null) {
				continue;
			}
			final int cell = i - start;
			final int row = cell / numColumns;
			final int col = cell % numColumns;
			// Screens are offset by whole pages along the scroll axis. Item 18 of a horizontal 4
			// by 4 grid on 480-wide pages is on page 1, cell 2, row 0, column 2, so left = 480 + 2
			// * 120 = 720.
			final int left = (removeHandle == 0 ? page * pageWidth : 0) + mPaddingLeft + col * cellWidth;
			final int top = (removeHandle == 0 ? 0 : page * pageHeight) + mPaddingTop + row * cellHeight;
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
			child.layout(left, top, left + cellWidth, top + cellHeight);
			// A cached view may still belong to another group. It is removed there first, because
			// a view has only one parent, and then added here if it has none.
			if (child.getGLParent() != null && child.getGLParent() != this) {
				((com.go.gl.view.GLViewGroup) child.getGLParent()).removeViewInLayout(child);
			}
			if (child.getGLParent() == null) {
				addViewInLayout(child, getChildCount(), child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			}
			list.add(child);
			// Subclasses receive each placed child through handleChildView and
			// updateChildAnimation, both empty here.
			handleChildView(child);
			updateChildAnimation(child);
		}
		screenViews.put(page, list);
	}

	/** Sets the animation of an item view as the grid's state asks. */
	public void updateChildAnimation(GLView view) {
	}

	// ---- drawing and touch ----

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// While the scroller is still moving, each frame asks for another one, so scrolling
		// animates with no further input.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			invalidate();
		}
		super.dispatchDraw(canvas);
	}

	/** Draws the children of one screen. */
	public void drawScreen(GLCanvas canvas, int screen) {
		ArrayList<GLView> children = screenViews.get(screen);
		if (children != null) {
			for (GLView child : children) {
				drawChild(canvas, child, getDrawingTime());
			}
		}
	}

	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		// The alpha is multiplied for this screen only and then restored, so later drawing is not
		// faded.
		int old = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);
		drawScreen(canvas, screen);
		canvas.setAlpha(old);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The last touch point is kept for getTouchRay. The scroller sees every event, with its
		// masked action, before the base class handles it.
		lastTouchX = event.getX();
		lastTouchY = event.getY();
		if (mScroller != null) {
			mScroller.onTouchEvent(event, event.getAction() & MotionEvent.ACTION_MASK);
		}
		return super.onTouchEvent(event);
	}

	/** The child under the touch, or null. */
	public GLView findTouchedView(MotionEvent event) {
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		// pointToPosition gives an adapter position, and subtracting mFirstPosition turns it into
		// a child index.
		return position != INVALID_POSITION ? getChildAt(position - mFirstPosition) : null;
	}

	public GLView findTouchedChild(MotionEvent event) {
		return findTouchedView(event);
	}

	/** The ray from the camera through the last touch point (y up). */
	public void getTouchRay(Ray ray, boolean fromCamera) {
		float[] camera = new float[3];
		GLContentView root = getGLRootView();
		// With no root view, or when fromCamera is false, the ray starts one unit in front of the
		// touch point. y is negated throughout, turning downward screen coordinates into y up.
		if (root != null && fromCamera) {
			root.getCameraWorldPosition(camera);
		} else {
			camera[0] = lastTouchX;
			camera[1] = -lastTouchY;
			camera[2] = 1;
		}
		int[] location = new int[2];
		getLocationInWindow(location);
		// The ray ends at the touch point, in window coordinates, on the z = 0 plane.
		ray.set(new Point(camera[0], camera[1], camera[2]), new Point(location[0] + lastTouchX, -(location[1] + lastTouchY), 0));
	}

	@Override
	public void cleanup() {
		// Drops the screen lists and the dragged view before the base cleanup runs.
		screenViews.clear();
		draggingView = null;
		super.cleanup();
	}
}
