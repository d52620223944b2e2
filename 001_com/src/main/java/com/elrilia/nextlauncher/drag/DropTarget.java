package com.elrilia.nextlauncher.drag;

import android.graphics.Rect;

/**
 * A view that takes the items the drag controller drops on it. Coordinates are the drop point
 * in the target's drag space, and the offsets the touch point within the dragged view.
 */
public interface DropTarget {

	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragHover(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	boolean canAccept(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * Returns whether the item was taken; animationInfo receives where the drag view goes.
	 */
	boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo,
			DropAnimationInfo animationInfo);

	/**
	 * The target's id, the layer id it was registered with.
	 */
	int getDragPosition();

	void setDragPosition(int id);

	void getHitRect(Rect outRect);

	void getLocationOnScreen(int[] location);

	int getLeft();

	int getTop();

	int getVisibility();
}
