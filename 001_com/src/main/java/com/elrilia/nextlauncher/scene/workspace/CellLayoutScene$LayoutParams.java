package com.elrilia.nextlauncher.scene.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the cell position and span of a child in grid units, plus a pixel position x/y and a size.
 */
public class CellLayoutScene$LayoutParams extends FrameLayout.LayoutParams {
	public int cellHSpan;
	public int cellVSpan;
	public int cellX, cellY;
	public int x, y;

	public boolean isEnabled;
	public boolean isVisible;
	public boolean isDragging;
	public boolean isHighlighted;
	public boolean autoPosition;
	public boolean autoSize;

	public CellLayoutScene$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);

		isDragging = false;
		isHighlighted = false;
		isVisible = true;

		cellHSpan = 1;
		cellVSpan = 1;
		x = -1;
		y = -1;
		autoPosition = true;
		autoSize = true;
	}

	public CellLayoutScene$LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan, int x,
			int y, int width, int height) {
		super(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		isDragging = false;
		isHighlighted = false;
		isVisible = true;
		this.cellX = cellX;
		this.cellY = cellY;
		this.cellHSpan = cellHSpan;
		this.cellVSpan = cellVSpan;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Passing -1 for both x and y, or both width and height, means that value is computed from
		// the grid later. Any other value is kept as given.
		autoPosition = x == -1 && y == -1;
		autoSize = width == -1 && height == -1;
	}

	/**
	 * Size covers the spanned cells plus the inner gaps, minus margins. For example, 2 cells of 80
	 * with a gap of 10 and no margins give 170. Position is padding + margin + cell index × (cell
	 * + gap).
	 */
	public void setupLayout(int cellWidth, int cellHeight, int widthGap, int heightGap, int hStartPadding, int vStartPadding) {
		if (autoSize) {
			width = cellHSpan * cellWidth
					+ ((cellHSpan - 1) * widthGap) - leftMargin
					- rightMargin;
			height = cellVSpan * cellHeight
					+ ((cellVSpan - 1) * heightGap) - topMargin
					- bottomMargin;
		}

		if (autoPosition) {
			x = hStartPadding + leftMargin + (cellWidth + widthGap) * cellX;
			y = vStartPadding + topMargin + (cellHeight + heightGap) * cellY;
		}
	}
	
	/**
	 * Uses the given size and centres the child in its first cell. For example, cell 80 and w 60
	 * give an offset of 10. Integer division drops an odd remainder.
	 */
	public void setupLayoutWithSize(int w, int h, int cellWidth, int cellHeight, int widthGap, int heightGap, int hStartPadding, int vStartPadding) {
		if (autoSize) {
			width = w;
			height = h;
		}

		if (autoPosition) {
			x = hStartPadding
					+ leftMargin + (cellWidth + widthGap)
					* cellX + (cellWidth - w) / 2;
			y = vStartPadding
					+ topMargin + (cellHeight + heightGap)
					* cellY + (cellHeight - h) / 2;
		}
	}
}
