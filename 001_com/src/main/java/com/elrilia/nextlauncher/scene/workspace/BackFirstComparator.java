/*
 * Sorts GLViews by their left edge, largest first. For views at 10 and 40, compare returns 40 - 10
 * = 30, so the view at 40 comes first.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.view.GLView;

import java.util.Comparator;

/**
 * Orders a column's views from right to left, for a page turned to the left or not at all.
 */
class BackFirstComparator implements Comparator {
	final CellLayoutScene layout;

	BackFirstComparator(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return ((GLView) rhs).getLeft() - ((GLView) lhs).getLeft();
	}
}
