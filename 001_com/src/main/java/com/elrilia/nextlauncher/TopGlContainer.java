/*
 * GL frame layout that holds the current drag view, a pause flag, a copied content rectangle and
 * navigation-bar padding. Children that carry its own LayoutParams are placed at absolute
 * positions once they opt in by clearing needsLayout. getViewLocation maps a descendant's position
 * into this container's coordinates by walking up the parent chain.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLDragView;
import com.go.gl.view.GLFrameLayout;

/**
 * 顶层GL容器: the root of the GL scene. Children with TopGlContainer.LayoutParams (drag views)
 * are placed at their own x and y; the others are laid out as in a frame layout.
 */
public class TopGlContainer extends GLFrameLayout {
	/**
	 * Only stored and returned; setting it does not add the view as a child.
	 */
	private GLDragView dragView;
	/**
	 * Content area handed down by the activity; empty until set.
	 */
	private final Rect contentRect = new Rect();
	private boolean paused;

	public TopGlContainer(Context context) {
		super(context);
	}

	public TopGlContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragView(GLDragView dragView) {
		this.dragView = dragView;
	}

	public GLDragView getDragView() {
		return dragView;
	}

	/**
	 * Pausing stops drawing until the container is resumed.
	 */
	public void setPaused(boolean pause, boolean resume) {
		// Pause wins. (true, any) pauses, (false, true) resumes and invalidates to redraw, and
		// (false, false) changes nothing.
		if (pause) {
			paused = true;
		} else if (resume) {
			paused = false;
			invalidate();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void setContentRect(Rect rect) {
		// null empties the rect. Otherwise the values are copied, so the caller may reuse its own
		// Rect.
		if (rect == null) {
			contentRect.setEmpty();
		} else {
			contentRect.set(rect);
		}
	}

	/**
	 * Returns the container's own Rect, so changing it changes the stored content area.
	 */
	public Rect getContentRect() {
		return contentRect;
	}

	/**
	 * Keeps the children clear of a translucent navigation bar at the right or the bottom.
	 */
	public void setNavBarInsets(int right, int bottom) {
		// Left and top padding become 0. A layout is requested so the children are placed again
		// inside the new padding.
		setPadding(0, 0, right, bottom);
		requestLayout();
	}

	/**
	 * The right padding, which is the last right inset passed to setNavBarInsets.
	 */
	public int getHorizontalInset() {
		return getPaddingRight();
	}

	public int getVerticalInset() {
		return getPaddingBottom();
	}

	/**
	 * Writes the view's position relative to this container into xy and returns the product of
	 * the scales on the way.
	 */
	public float getViewLocation(GLView view, int[] xy) {
		// At each level, the offset so far is scaled by that level's scale and shifted by its left
		// or top minus its scroll. Example: a view at left 10 with scale 1, inside a parent at
		// left 100 with scale 0.5, gives x = 10, then 10 * 0.5 + 100 = 105, and returns 1 * 0.5 =
		// 0.5.
		float x = 0;
		float y = 0;
		float scale = 1.0f;
		GLView current = view;
		// The walk stops at this container or at a parent that is not a GLView. A view outside
		// this container therefore gets coordinates relative to the top of its own chain.
		while (current != null && current != this) {
			x = x * current.getScaleX() + current.getLeft() - current.getScrollX();
			y = y * current.getScaleY() + current.getTop() - current.getScrollY();
			scale *= current.getScaleX();
			GLViewParent parent = current.getGLParent();
			current = parent instanceof GLView ? (GLView) parent : null;
		}
		// The float sums are truncated toward zero when stored. xy needs at least two elements.
		xy[0] = (int) x;
		xy[1] = (int) y;
		return scale;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The frame layout places every child first. The loop then re-places children whose
		// LayoutParams are this class and have needsLayout cleared.
		super.onLayout(changed, left, top, right, bottom);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// GONE children, and those still flagged needsLayout, keep the frame layout's
			// placement.
			if (child.getVisibility() != GLView.GONE && child.getLayoutParams() instanceof LayoutParams
					&& !((LayoutParams) child.getLayoutParams()).needsLayout) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Example: x 40, y 60, width 100 and height 80 give bounds from 40,60 to 140,140.
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
		}
	}

	/**
	 * Params of a child placed at x and y with its own width and height, such as a drag view,
	 * once needsLayout is cleared; until then the frame layout places it.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x;
		public int y;
		/**
		 * true by default, so a new child is placed by the frame layout until a caller clears the
		 * flag.
		 */
		public boolean needsLayout = true;

		public LayoutParams(ViewGroup.LayoutParams source) {
			// Takes width and height from source; x and y start at 0.
			super(source);
		}
	}
}
