package com.elrilia.nextlauncher.drag;

/**
 * Told when a drag starts (its source, object and action) and when dragging stops.
 */
public interface DragListener {
	void onDragStarted(DragSource source, Object dragInfo, int action);
	void onDragEnd();
}
