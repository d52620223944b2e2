/*
 * Cell layout params that also carry the grid view they belong to, in a final public field.
 */
package com.elrilia.gl.widget.ext;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLAbsListView;

/**
 * The layout params of the cells of a grid view (the grid is given as the first argument).
 */
public class GridLayoutParams extends GLAbsListView.LayoutParams {
	public final GLView grid;

	public GridLayoutParams(GLView grid, int width, int height) {
		super(width, height);
		this.grid = grid;
	}
}
