/*
 * Shows icons as a horizontally paged grid that scrolls in cycle mode with a switchable screen
 * effect. Each size change recomputes rows and columns from the padded size, the icon cell size
 * and a scale factor, stores rows times columns as the page size, and tells an optional
 * GridChangeListener. Drawing goes through the screen scroller, and drawScreen paints children
 * page by page in index order, so child order decides which page an icon lands on. A click marks
 * the grid as clicked and starts the item's 3D model click animation, and detaching runs cleanup,
 * which also empties the per-screen view lists and pending items.
 */
package com.elrilia.nextlauncher.appdrawer.views;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.Set;

public class HideAppGridView extends GLSlideGridView implements SubScreenContainer, GLAdapterView.OnItemClickListener, GLAdapterView.OnItemLongClickListener {
    
	private GridChangeListener screenListener;
	/**
	 * Set to true in onItemClick and exposed through isItemClicked.
	 */
	boolean itemClicked = false;
	private ScreenScrollerEffector scrollEffector;
	/**
	 * 一屏显示的图标个数，等于行数*列数
	 */
	private int iconsPerScreen;

	private ArrayList pendingItems;
	
	public HideAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Runs before the view has a size, so computeGridSize falls back to a 1×1 grid until
		// onSizeChanged recomputes it; the listener is still null here, so no callback fires.
		ScreenScroller.setCycleMode(this, true);
		updateLayout();
		
		scrollEffector = new SwitchableScreenEffector(screenScroller, 2);
    	scrollEffector.setType(31);
    	screenScroller.setEffector(scrollEffector);
	}
	
	public void updateLayout() {
		// Rows and columns must be set before their product is taken, because iconsPerScreen fixes
		// the child index range each page draws.
		computeGridSize();
		iconsPerScreen = numRows * numColumns;
		if (screenListener != null) {
			screenListener.onGridChanged();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateLayout();
	}
	
	@Override
	public void onItemClick(GLAdapterView parent, GLView v, int position, long id) {
		itemClicked = true;
		
		// The clicked item view must contain a GLModel3DView with id model; the callback is handed
		// this grid, the position and the item view.
		GLModel3DView mModel = (GLModel3DView) v.findViewById(R.id.model);
		mModel.startClickAnimation(new ItemClickCallback(this, position, v));
	}
	
	public boolean isItemClicked() {
		return itemClicked;
	}
	
	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// Keeps the inherited currentScreen in step with the scroller before passing the new and
		// old index on to the listener.
		currentScreen = newScreen;
		if (screenListener != null) {
			screenListener.onScreenChanged(newScreen, oldScreen);
		}
	}
	public void setScreenListener(GridChangeListener listener) {
		screenListener = listener;
	}
	
	public int getCurrentScreenIndex() {
		return screenScroller.getCurrentScreen();
	}
	
	public void setCurrentScreenIndex(int index) {
		screenScroller.setCurrentScreen(index);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cleanup();
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		releaseResources();
	}

	/**
	 * Each per-screen list is emptied before the map itself, and both fields are set to null, so
	 * the null checks turn any later call into a no-op for them.
	 */
	private void releaseResources() {
        if (screenViews != null) {
            for (int i : (Set<Integer>) screenViews.keySet()) {
                ArrayList temp = (ArrayList) screenViews.get(i);
    			if (temp != null) {
    				temp.clear();
    			}
            }
    		screenViews.clear();
    		screenViews = null;
        }
		if (pendingItems != null) {
			pendingItems.clear();
			pendingItems = null;
		}
	}

	public void resetToFirstScreen() {
		screenScroller.setCurrentScreen(0);
	}
	
	@Override
	public void onChildRemoved(GLView child) {
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Invalidates the scroll state and lets the scroller draw instead of the usual child pass;
		// drawScreen is the SubScreenContainer callback that paints one screen.
		screenScroller.invalidateScroll();
		screenScroller.onDraw(canvas);
	}
	
	@Override
	public void drawScreen(GLCanvas canvas, int screenIndex) {
		final long drawingTime = getDrawingTime();
		// Shifts the canvas left by one screen width per page index, so content placed that far to
		// the right is drawn at the origin.
		canvas.translate(-screenScroller.getScreenWidth() * screenIndex, 0);
		final int childCount = getChildCount();
		// Page k covers children from k*iconsPerScreen up to but not including
		// (k+1)*iconsPerScreen, capped at the child count: with a 3×4 grid, page 2 draws children
		// 24 to 35, and on the last page the loop stops early.
		final int maxChildCount = iconsPerScreen * (screenIndex + 1);
		for (int i = iconsPerScreen * screenIndex; i < maxChildCount && i < childCount; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() == GLView.VISIBLE) {
				drawChild(canvas, child, drawingTime);
			}
		}
	}
	
	@Override
	public void drawScreen(GLCanvas canvas, int screenIndex, int startIndex) {
		final long drawingTime = getDrawingTime();
		canvas.translate(-screenScroller.getScreenWidth() * screenIndex, 0);
		final int childCount = getChildCount();
		final int maxChildCount = iconsPerScreen * (screenIndex + 1);
		for (int i = iconsPerScreen * screenIndex; i < maxChildCount && i < childCount; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() == GLView.VISIBLE) {
				drawChild(canvas, child, drawingTime);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView v, int position, long id) {
		return false;
	}
	
	private void computeGridSize() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();

		int ncols = 1;
		int nrows = 1;
		// With both sizes zero, as before layout, the grid stays 1×1; Math.max also keeps at least
		// one row and column when padding leaves too little room. Example: 500 px of content width
		// and a 100 px cell on a normal screen scaled by 1.1 give (int)110, so 500 / 110 = 4
		// columns.
		if (getWidth() > 0 || getHeight() > 0) {
			final int iconTotalWidth;
			final int iconTotalHeight;
			if (ScreenUtil.isLargeScreen) {
				iconTotalWidth = getResources().getDimensionPixelSize(R.dimen.appdrawer_icon_total_width_pad);
				iconTotalHeight = getResources().getDimensionPixelSize(R.dimen.appdrawer_icon_total_height_pad);
			} else {
				iconTotalWidth = getResources().getDimensionPixelSize(R.dimen.app_icon_total_width);
				iconTotalHeight = getResources().getDimensionPixelSize(R.dimen.app_icon_total_height);
			}
			final float scaleFactor = getScaleFactor();
			ncols = Math.max(1, width / (int) (iconTotalWidth * scaleFactor));
			nrows = Math.max(1, height / (int) (iconTotalHeight * scaleFactor));
		}
				
		setRowCount(nrows);
		setColumnCount(ncols);
	}
	
	/**
	 * Returns 1.3 on large screens and 1.1 otherwise; it is static, so the cell scale can be read
	 * without an instance.
	 */
	public static final float getScaleFactor() {
		final float factor;
		if (ScreenUtil.isLargeScreen) {
			factor = 1.3f;
		} else {
			factor = 1.1f;
		}
		return factor;
	}
}
