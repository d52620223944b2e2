/*
 * Static helpers over IDepthLevelView: one links an item to its parent and sets its level to one
 * more than the parent's, the other tells whether an item has a depth offset.
 */
package com.elrilia.gl.widget.ext;

/**
 * Links stacked items: an item stacked on another takes the next level.
 */
public class DepthLevelHelper {
	/**
	 * Stacks child on parent (null: on nothing). The child and the items stacked on it take their
	 * levels anew when update is set.
	 */
	public static void setParent(IDepthLevelView child, IDepthLevelView parent, boolean update) {
		// A null child, or an item passed as its own parent, is ignored.
		if (child == null || child == parent) {
			return;
		}
		child.setDepthParent(parent);
		if (update) {
			// A parent at level 2 gives the child level 3; no parent gives 0.
			child.setDepthLevel(parent != null ? parent.getDepthLevel() + 1 : 0);
		}
	}

	/**
	 * Whether the item has a depth set by hand rather than by its level.
	 */
	public static boolean hasCustomDepth(IDepthLevelView v) {
		return v.getDepthOffset() != 0;
	}
}
