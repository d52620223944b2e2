/*
 * Sorts GLViews by their left edge, smallest first, by subtracting the lefts. Views at 10 and 40
 * give 10 - 40 = -30, so the one at 10 comes first.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.view.GLView;

import java.util.Comparator;

/**
 * Orders a column's views from left to right, for a page turned to the right.
 */
class FrontFirstComparator implements Comparator {
	final CellLayoutScene layout;

	FrontFirstComparator(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return ((GLView) lhs).getLeft() - ((GLView) rhs).getLeft();
	}
}
