/*
 * Recomputes each depth item's level on the screen as the number of parent links above it, then
 * redraws the screen once.
 */
package com.elrilia.gl.widget.ext;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * Stacks the depth items of a screen again: each item stacked on another (its parent item) takes
 * the level after it.
 */
public class DepthLevelStacker {
	public static void restackLevels(GLViewGroup screen) {
		final int count = screen.getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = screen.getChildAt(i);
			if (child instanceof IDepthLevelView) {
				IDepthLevelView item = (IDepthLevelView) child;
				int level = 0;
				IDepthLevelView parent = item.getParentItem();
				// The walk stops when it comes back to the item itself, and the level < count
				// bound ends it on any longer parent cycle.
				while (parent != null && parent != item && level < count) {
					level++;
					parent = parent.getParentItem();
				}
				item.setDepthLevel(level);
			}
		}
		screen.invalidate();
	}
}
