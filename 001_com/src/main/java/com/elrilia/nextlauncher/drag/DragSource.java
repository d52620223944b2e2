package com.elrilia.nextlauncher.drag;

/**
 * A view a drag starts from; it is told how the drop ended.
 */
public interface DragSource {

	/**
	 * target is the drop target under the drop point, or null.
	 */
	void onDropCompleted(Object target, Object dragInfo, boolean success, DropAnimationInfo animationInfo);
}
