/*
 * Paged icon grid that fits as many rows and columns as its padded size allows. It draws one
 * screen of children at a time through a ScreenScroller with a switchable effector. Each recompute
 * of the grid calls the listener's onCancel, and screen changes are passed to onPositionChanged. A
 * click marks the grid as clicked and starts a ShortcutClickCallback animation on the item's model
 * child; long clicks are not consumed. Detaching from the window runs cleanup, which drops the
 * per-screen cell cache and the pending item list.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLAdapterView.OnItemClickListener;
import com.go.gl.widget.GLAdapterView.OnItemLongClickListener;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * 对应显示到隐藏，隐藏到显示时用到的 applistview
 */
public class HideAppGridView extends GLSlideGridView implements
		SubScreenContainer, OnItemClickListener, OnItemLongClickListener {

	/**
	 * Gets onCancel on every grid recompute and screen-change notices; may be null.
	 */
	private GridCallback listener;
	private ScreenScrollerEffector effector;
	/**
	 * Set on item click and not cleared by this class; read through isItemClicked.
	 */
	boolean itemClicked = false;
    /**
     * rowCount * columnCount, used to split the children into screens.
     */
    private int itemsPerScreen;
    /**
     * Released together with the cell cache in clearCaches.
     */
    private ArrayList pendingItems;

	public HideAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
        ScreenScroller.setCycleMode(this, true);
		// Before the first layout the size is zero, so this sets a 1 x 1 grid until onSizeChanged
		// recomputes it.
		updateGridLayout();
		// The effect type is set before the effector is installed on the scroller from the base
		// class.
		effector = new SwitchableScreenEffector(this.scroller, 2);
		effector.setType(31);
		this.scroller.setEffector(effector);
	}

	public void updateGridLayout() {
		updateColumnCount();
		// Example: 4 rows by 5 columns gives 20 items per screen.
		itemsPerScreen = rowCount * columnCount;
		// Because this runs on every size change, the listener hears onCancel each time the grid
		// is recomputed.
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateGridLayout();
	}

	public void onItemClick(GLAdapterView parent, GLView v, int position,
			long id) {
		// Set before the animation starts, so isItemClicked is already true while it plays.
		itemClicked = true;
		// Item views must hold a GLModel3DView with the id model for this cast and the call below
		// to succeed.
		GLModel3DView model = (GLModel3DView) v
				.findViewById(R.id.model);
		model.startAnimation(new ShortcutClickCallback(this, position, v));
	}

	public boolean isItemClicked() {
		return itemClicked;
	}

	public boolean onItemLongClick(GLAdapterView parent, GLView v,
			int position, long id) {
		// Returning false leaves long clicks unconsumed.
		return false;
	}

	public void onScreenChanged(int newScreen, int oldScreen) {
		// Keeps the inherited currentScreen in step before notifying the listener.
		this.currentScreen = newScreen;
		if (listener != null) {
			listener.onPositionChanged(newScreen, oldScreen);
		}
	}

	/**
	 * Screens needed for the adapter's items; an empty grid still has one.
	 */
	public int getPageCount() {
		// Example: 45 items at 20 per screen gives (45 + 19) / 20 = 3. A non-positive
		// itemsPerScreen returns 1 before any division.
		int count = getAdapter() != null ? getAdapter().getCount() : 0;
		return itemsPerScreen <= 0 ? 1 : Math.max(1, (count + itemsPerScreen - 1) / itemsPerScreen);
	}

	public void setListener(GridCallback listener) {
		this.listener = listener;
	}

	public int getScreen() {
		return this.scroller.getCurrentScreen();
	}

	public void setScreen(int screen) {
		this.scroller.setCurrentScreen(screen);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Caches are released on detach, so screenCellCache is null afterwards.
		cleanup();
	}

	public void cleanup() {
		super.cleanup();
		clearCaches();
	}

	private void clearCaches() {
        // Each cached index list is cleared before the map, and then the field is nulled so a
        // second call skips this block.
        if (screenCellCache != null) {
            for (Integer index : screenCellCache.keySet()) {
                ArrayList indexes = (ArrayList) screenCellCache.get(index);
                if (indexes != null) {
                    indexes.clear();
                }
            }
            screenCellCache.clear();
            screenCellCache = null;
        }
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
    }
	
	public void resetScreen() {
		this.scroller.setCurrentScreen(0);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Skips the base child drawing; the scroller refreshes its scroll state and renders
		// instead.
		this.scroller.invalidateScroll();
		this.scroller.onDraw(canvas);
	}

	/**
	 * Left empty, so no per-child handling happens here.
	 */
	@Override
	public void handleChildView(GLView child) {
	}
	
	public void drawScreen(GLCanvas canvas, int screen) {
        long drawingTime = getDrawingTime();
        // Shifts the canvas left by whole screens: with a 720 px screen width, screen 2 translates
        // by -1440.
        canvas.translate((float)(-screen * scroller.getScreenWidth()), 0.0f);
        int childCount = getChildCount();
        // Screen s covers children from s * itemsPerScreen up to, but not including, (s + 1) *
        // itemsPerScreen, cut short at the child count; only VISIBLE ones are drawn.
        int start = screen * itemsPerScreen;
        int end = start + itemsPerScreen;
        for (int i = start; i < childCount && i < end; i++) {
            GLView view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                drawChild(canvas, view, drawingTime);
            }
        }
    }
	
	/**
	 * Draws the same slice of children as the two-argument form.
	 */
	public void drawScreen(GLCanvas canvas, int screen, int other) {
		long drawingTime = getDrawingTime();
		canvas.translate((float) (-this.scroller.getScreenWidth() * screen), 0.0f);
		int childCount = getChildCount();
		int start = this.itemsPerScreen * screen;
		int end = start + this.itemsPerScreen;
		for (int i = start; i < end && i < childCount; i++) {
			GLView view = getChildAt(i);
			if (view.getVisibility() == View.VISIBLE)
				drawChild(canvas, view, drawingTime);
		}
	}
	
	private void updateColumnCount() {
		int columns = 1;
		int rows = 1;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// If both width and height are zero, the 1 x 1 default is kept.
		if (getWidth() > 0 || getHeight() > 0) {
			int unitWidth;
			int unitHeight;
			// Large screens use the pad icon dimensions; either way the unit is scaled by
			// getIconScale.
			if(ScreenUtil.isLargeScreen) {
				unitWidth = getResources().getDimensionPixelSize(R.dimen.appdrawer_icon_total_width_pad);
				unitHeight =  getResources().getDimensionPixelSize(R.dimen.appdrawer_icon_total_height_pad);
			}
			else {
				unitWidth = getResources()
					.getDimensionPixelSize(R.dimen.app_icon_total_width);
				unitHeight = getResources().getDimensionPixelSize(
					R.dimen.app_icon_total_height);
			}
			final float scale = getIconScale();
			// Example: 700 px of content width and a 100 px unit at scale 1.1 gives 700 / 110 = 6
			// columns. The scaled unit is truncated to an int, and max keeps at least one row and
			// column.
			columns = Math.max(1, width
					/ (int) (unitWidth * scale));
			rows = Math.max(1, height
					/ (int) (unitHeight * scale));
		}
		setRowCount(rows);
		setColumnCount(columns);
	}
	
	public static final float getIconScale() {
		// Factor applied to the icon unit size when fitting rows and columns.
		return ScreenUtil.isLargeScreen ? 1.3f : 1.1f;
	}
}
