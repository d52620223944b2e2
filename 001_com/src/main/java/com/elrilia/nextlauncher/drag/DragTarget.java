package com.elrilia.nextlauncher.drag;

/**
 * Receives the dropped object, its info, whether the drop succeeded, and the drag location.
 */
public interface DragTarget {
	void onDrop(Object dragObject, Object dragInfo, boolean success, DragLocation dragLocation);
}
