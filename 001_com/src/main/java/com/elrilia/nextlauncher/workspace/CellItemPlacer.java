/*
 * A singleton over LayoutMetrics that snaps a vertical position to the nearest row start. The
 * result is clamped so that an item of the given height still ends inside the grid.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;

/**
 * Puts the top edge of an item placed on a fixed-size page onto a row of the cell grid, keeping
 * the item's height inside the rows.
 */
public class CellItemPlacer {
	private static CellItemPlacer sInstance;

	private final LayoutMetrics metrics;

	private CellItemPlacer(Context context) {
		metrics = LayoutMetrics.getInstance(context);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized CellItemPlacer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CellItemPlacer(context);
		}
		return sInstance;
	}

	/**
	 * y and the result are measured from origin. For example, cell height 100 and 4 rows turn a
	 * top of 130 for an item 150 high into 100, and a top of 390 into 200.
	 */
	public int adjustTop(int y, int height, int origin) {
		int cellHeight = metrics.cellHeight;
		// Without a positive cell height there is no grid, so y passes through unchanged.
		if (cellHeight <= 0) {
			return y;
		}
		// Ceiling division gives the rows the item spans; for example, a 250-high item with
		// 100-high cells spans 3 rows.
		int spanRows = Math.max(1, (height + cellHeight - 1) / cellHeight);
		int maxRow = Math.max(0, metrics.rows - spanRows);
		// Rounds to the nearest row, not down: 160 from the origin gives 1.6, which is row 2. With
		// 4 rows and a 3-row span, the clamp then caps the row at 1.
		int row = Math.round((float) (y - origin) / cellHeight);
		row = Math.max(0, Math.min(row, maxRow));
		return origin + row * cellHeight;
	}
}
