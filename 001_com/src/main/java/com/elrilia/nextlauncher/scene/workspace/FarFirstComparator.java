/*
 * Sorts GLViews by layout.angleFromViewer, largest angle first. For angles 0.2 and 0.8, compare
 * returns Float.compare(0.8, 0.2) = 1, so the 0.8 view comes first.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.view.GLView;

import java.util.Comparator;

/**
 * Orders widgets by how far they are turned from the viewer on the cylinder, farthest first.
 */
class FarFirstComparator implements Comparator {
	final CellLayoutScene layout;

	FarFirstComparator(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return Float.compare(layout.angleFromViewer((GLView) rhs), layout.angleFromViewer((GLView) lhs));
	}
}
