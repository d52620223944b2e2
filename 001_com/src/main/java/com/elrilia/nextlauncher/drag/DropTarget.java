/*
 * Restates the drag callbacks with DragSource arguments and a DropAnimationInfo, and gives default
 * bodies for each DropListener method that pass the call on to these. An implementer writes only
 * the DragSource versions. For onDrop the default creates the animation info, lets the target fill
 * it and copies its position into the DragLocation.
 */
package com.elrilia.nextlauncher.drag;

import android.graphics.Rect;

/**
 * A view that takes the items the drag controller drops on it. Coordinates are the drop point
 * in the target's drag space, and the offsets the touch point within the dragged view.
 * DropListener is its older name: its calls pass on to these (onDragMove is onDragOver,
 * onDragEnd is onDragHover, a DragLocation receives the drop animation's position).
 */
public interface DropTarget extends DropListener {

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

	@Override
	default void onDragEnter(DragTarget source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// The cast picks the DragSource overload; with no cast the call would resolve to this same
		// default method and call itself forever. The argument must really be a DragSource.
		onDragEnter((DragSource) source, x, y, xOffset, yOffset, dragView, dragInfo);
	}

	@Override
	default void onDragMove(DragTarget source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// The names differ, so no cast is needed and the DragTarget is passed on as it is.
		onDragOver(source, x, y, xOffset, yOffset, dragView, dragInfo);
	}

	@Override
	default void onDragEnd(DragTarget source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		onDragHover(source, x, y, xOffset, yOffset, dragView, dragInfo);
	}

	@Override
	default void onDragExit(DragTarget source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// Needs the same cast as onDragEnter, for the same reason.
		onDragExit((DragSource) source, x, y, xOffset, yOffset, dragView, dragInfo);
	}

	@Override
	default boolean canAccept(DragTarget source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		return canAccept((DragSource) source, x, y, xOffset, yOffset, dragView, dragInfo);
	}

	@Override
	default boolean onDrop(DragTarget source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo,
			DragLocation pos) {
		// A fresh info per drop, whose position starts at (-1, -1, 0).
		DropAnimationInfo animationInfo = new DropAnimationInfo();
		boolean accepted = onDrop((DragSource) source, x, y, xOffset, yOffset, dragView, dragInfo, animationInfo);
		float[] position = animationInfo.getPosition();
		// Copied even when the drop is refused; a target that sets no position leaves pos at (-1,
		// -1, 0).
		pos.setLocation3D(position[0], position[1], position[2]);
		return accepted;
	}
}
