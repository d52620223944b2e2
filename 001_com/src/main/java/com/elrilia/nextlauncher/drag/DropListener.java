/*
 * The callbacks a drop target gets through a drag (enter, move, end, exit, plus a canAccept check
 * and a drop), together with the view geometry, visibility and drag-position accessors that a
 * target must provide.
 */
package com.elrilia.nextlauncher.drag;

import android.graphics.Rect;

/**
 * Each drag event receives the pointer x and y, the x and y offsets, the drag view and the drag
 * payload. onDrop additionally gets a DragLocation and reports by its boolean result.
 */
public interface DropListener {
	void onDragEnd(DragTarget target, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
	void onDragMove(DragTarget dragTarget, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
	boolean onDrop(DragTarget dragTarget, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, DragLocation pos);
	void onDragEnter(DragTarget dragTarget, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
	void onDragExit(DragTarget dragTarget, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
	/**
	 * The position id is stored and returned as a plain int.
	 */
	void setDragPosition(int pos);
	int getDragPosition();
	int getLeft();
	int getTop();	
	/**
	 * Takes the same arguments as the other drag callbacks.
	 */
	boolean canAccept(DragTarget target,int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
	void getHitRect(Rect rect);
	void getLocationOnScreen(int []outPos);
	int getVisibility();
}
