package com.elrilia.nextlauncher.drag;

/**
 * Receives the dropped object, its info, whether the drop succeeded, and the drag location.
 * A DragTarget is the source of a drag: the drag controller tells it how the drop ended.
 */
public interface DragTarget extends DragSource {
	void onDrop(Object dragObject, Object dragInfo, boolean success, DragLocation dragLocation);

	/**
	 * Passes the drop on to onDrop; a location it sets becomes where the drag view flies.
	 */
	@Override
	default void onDropCompleted(Object target, Object dragInfo, boolean success, DropAnimationInfo animationInfo) {
		DragLocation location = new DragLocation();
		onDrop(target, dragInfo, success, location);
		float[] xyz = location.getLocation();
		float[] position = animationInfo.getPosition();
		position[0] = xyz[0];
		position[1] = xyz[1];
		position[2] = xyz[2];
	}
}
