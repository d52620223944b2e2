package com.elrilia.nextlauncher.drag;

/**
 * Told when a dragged object is dropped on a target and when dragging ends.
 */
public interface DragListener {
	void onDrop(DragTarget dragTarget, Object dragObject, int flag);
	void onDragEnd();
}
