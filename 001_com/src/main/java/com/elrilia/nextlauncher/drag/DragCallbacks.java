package com.elrilia.nextlauncher.drag;

import android.graphics.Rect;

/**
 * Hooks for drag state, edge entry and edge scrolling. A scroll direction of 0 is left and 1 is
 * right.
 */
public interface DragCallbacks {
	boolean isDragActive();

	void onDragFinish();

	int getDragState();

	void startScrollLeft();

	void startScrollRight();

	void onLeftEdgeEnter();

	void onRightEdgeEnter();

	void setScrollDirection(int direction);

	Rect getBounds();

	/**
	 * The touch left every scroll zone while a scroll was pending.
	 */
	void onZoneExited();

	boolean isVertical();

	/**
	 * With a vertical callback, the right zone ends at this y.
	 */
	int getScrollBottom();
}
