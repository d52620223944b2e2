/*
 * Reorders one child of a GLViewGroup by removing it and adding it back at the new index with its
 * own layout params.
 */
package com.elrilia.util;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * Changes to the children of a view group.
 */
public class ViewGroupUtils {

	/**
	 * Moves the child at one index to another; the children between shift over by one.
	 * 
	 * @param layout whether the group lays out again now; otherwise the move waits for the next
	 *            layout pass
	 */
	public static void moveChild(GLViewGroup group, int fromIndex, int toIndex, boolean layout) {
		if (fromIndex == toIndex || fromIndex < 0 || fromIndex >= group.getChildCount()) {
			return;
		}
		GLView child = group.getChildAt(fromIndex);
		group.removeViewInLayout(child);
		// toIndex is clamped after the removal: with five children, moving index 1 to 9 adds it at
		// 4, the end.
		group.addView(child, Math.min(toIndex, group.getChildCount()), child.getLayoutParams());
		if (layout) {
			group.requestLayout();
		}
	}
}
