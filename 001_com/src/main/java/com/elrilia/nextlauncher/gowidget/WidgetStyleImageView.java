/*
 * Draws a 4x4 grid of square cells centered in the view. The first rows-by-columns cells take the
 * filled color and the rest the empty color. onSizeChanged sizes both ColorDrawables to one cell,
 * and dispatchDraw moves the canvas from cell to cell. Detaching drops the drawables, and
 * attaching again recreates and resizes them.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;


public class WidgetStyleImageView extends View {

	private int filledColumns;
	private int filledRows;
	
	private int cellGap;
	
	private Rect cellBounds;
	private Drawable emptyDrawable;
	private Drawable filledDrawable;
	
	public WidgetStyleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cellGap = ScreenUtil.dpToPx(2f);
		cellBounds = new Rect();
		emptyDrawable = new ColorDrawable(0xee333333);
		filledDrawable = new ColorDrawable(0xff33ccff);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (filledDrawable != null && emptyDrawable != null) {
			int w = emptyDrawable.getBounds().width();
			int h = emptyDrawable.getBounds().height();
			
			// Example: a 200x180 view with a 2 px gap gets cells of min(47, 42) = 42 px. Then left
			// is (200 - 10 - 168) / 2 = 11 and top is (180 - 10 - 168) / 2 = 1.
			int left = (getWidth() - cellGap * 5 - w * 4)/2;
			int top = (getHeight() - cellGap * 5 - h * 4)/2;
			canvas.save();
			canvas.translate(left + cellGap, top + cellGap);
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					// Rows fill from the top and columns from the left.
					if (i < filledRows && j < filledColumns) {
						filledDrawable.draw(canvas);
					} else {
						emptyDrawable.draw(canvas);
					}
					// Each cell moves one cell plus one gap to the right. After four cells, the
					// canvas moves back to the row start and down one row.
					canvas.translate(cellGap + w, 0);
				}
				canvas.translate(- (cellGap + w) * 4, cellGap + h);
			}
			canvas.restore();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	/**
	 * Does not invalidate; the new counts show on the next draw. A count of 4 or more fills every
	 * cell in that direction.
	 */
	public void setFilledCells(int columns, int rows) {
		filledColumns = columns;
		filledRows = rows;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && filledDrawable != null && emptyDrawable != null) {
			// Cells are square: the smaller of width and height decides the size, fitting four
			// cells and five gaps.
			int itemWidth = (w - cellGap * 5) / 4;
			itemWidth = Math.min(itemWidth, (h - cellGap * 5) / 4);
			
			cellBounds.set(0, 0, itemWidth, itemWidth);
			if (!cellBounds.equals(emptyDrawable.getBounds())) {
				emptyDrawable.setBounds(cellBounds);
			}
			if (!cellBounds.equals(filledDrawable.getBounds())) {
				filledDrawable.setBounds(cellBounds);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (filledDrawable == null || emptyDrawable == null) {
			cellBounds = new Rect();
			emptyDrawable = new ColorDrawable(0xee333333);
			filledDrawable = new ColorDrawable(0xff33ccff);
			// Sizes are applied again using the current size, because no size change may follow
			// the reattach.
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		filledDrawable = null;
		// Once detached, drawing and onSizeChanged skip their work until the view is reattached
		// and the drawables are recreated.
		emptyDrawable = null;
		cellBounds = null;
	}
}
