/*
 * Splits its area into rows by columns of equal cells, with spacing between them, and places the
 * children in them in row order. Children may be added by hand or come from a GLListAdapter. An
 * observer registered on the adapter refills them on every data change and reuses the old children
 * by index. Each child is measured to exactly one cell, and children beyond rows times columns are
 * measured but never laid out.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLListAdapter;

/**
 * Lays its children out in a grid of equal cells (rows by columns, with spacing between them).
 * With an adapter, the children are the adapter's item views, made again when its data change.
 */
public class GLGridLayout extends GLViewGroup {
	/**
	 * The setters clamp the row and column counts to at least 1, so the cell math never divides by
	 * zero.
	 */
	private int rowCount = 1;
	private int columnCount = 1;
	private int horizontalSpacing;
	private int verticalSpacing;
	private GLListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillFromAdapter();
		}

		@Override
		public void onInvalidated() {
			fillFromAdapter();
		}
	};

	public GLGridLayout(Context context) {
		super(context);
	}

	public GLGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRowCount(int rows) {
		rowCount = Math.max(1, rows);
		requestLayout();
	}

	public void setNumRows(int rows) {
		setRowCount(rows);
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setColumnCount(int columns) {
		columnCount = Math.max(1, columns);
		requestLayout();
	}

	public void setNumColumns(int columns) {
		setColumnCount(columns);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setHorizontalSpacing(int spacing) {
		horizontalSpacing = spacing;
		requestLayout();
	}

	public void setVerticalSpacing(int spacing) {
		verticalSpacing = spacing;
		requestLayout();
	}

	public GLListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(GLListAdapter adapter) {
		// The old adapter's observer is removed first, so later changes in that adapter no longer
		// refill this grid.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Fills at once. A null adapter removes every child, including those added by hand.
		fillFromAdapter();
	}

	/** Makes the children from the adapter's items, reusing the views there. */
	private void fillFromAdapter() {
		// The current children are kept by index and offered back to the adapter, so item i may
		// reuse the old view at i.
		GLView[] old = new GLView[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				GLView child = adapter.getView(i, i < old.length ? old[i] : null, this);
				addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			}
		}
		requestLayout();
		invalidate();
	}

	private int cellWidth(int width) {
		// Example: width 400, padding 10 on each side, 4 columns and spacing 8 give (400 - 20 -
		// 24) / 4 = 89. A negative result becomes 0.
		return Math.max(0, (width - mPaddingLeft - mPaddingRight - (columnCount - 1) * horizontalSpacing) / columnCount);
	}

	private int cellHeight(int height) {
		return Math.max(0, (height - mPaddingTop - mPaddingBottom - (rowCount - 1) * verticalSpacing) / rowCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int cw = cellWidth(width);
		final int ch = cellHeight(height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		}
		// The view takes the sizes of the specs, so the children never change its own size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int cw = cellWidth(r - l);
		final int ch = cellHeight(b - t);
		final int count = Math.min(getChildCount(), rowCount * columnCount);
		for (int i = 0; i < count; i++) {
			final int row = i / columnCount;
			final int col = i % columnCount;
			// With 89-pixel cells, spacing 8 and left padding 10, column 2 starts at 10 + 2 * 97 =
			// 204.
			final int left = mPaddingLeft + col * (cw + horizontalSpacing);
			final int top = mPaddingTop + row * (ch + verticalSpacing);
			getChildAt(i).layout(left, top, left + cw, top + ch);
		}
	}
}
