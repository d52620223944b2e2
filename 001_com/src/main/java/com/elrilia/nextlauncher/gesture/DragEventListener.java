/*
 * Callbacks that a TouchGestureDetector fires for each event; each returns whether it handled the
 * event, and the detector ORs those results. On a move while two fingers are down, onDragAdjust is
 * called in place of onDragUpdate.
 */
package com.elrilia.nextlauncher.gesture;

/**
 * Told by a TouchGestureDetector how a drag goes: its start, moves, and with two fingers how the
 * dragged item is scaled.
 */
public interface DragEventListener {

	boolean onDragBegin(DragSession session);

	boolean onDragAdjust(DragSession session, float terminateX, float terminateY,
			float translationX, float translationY, float scaleX, float scaleY, float scale);

	boolean onDragMove(DragSession session, float moveX, float moveY);

	boolean onDragUpdate(DragSession session, float translationX, float translationY, int rotate);
}
