// Stand-in for the com.go.gl engine: a grid of the adapter's items in columns, as Android's GridView.
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

public class GLGridView extends GLAbsListView {
	public static final int AUTO_FIT = -1;

	private int mNumColumns = AUTO_FIT;
	private int mRequestedNumColumns = AUTO_FIT;
	private int mColumnWidth;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public GLGridView(Context context) {
		super(context);
	}

	public GLGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNumColumns(int numColumns) {
		if (numColumns != mRequestedNumColumns) {
			mRequestedNumColumns = numColumns;
			requestLayout();
		}
	}

	public int getNumColumns() {
		return mNumColumns;
	}

	public void setColumnWidth(int columnWidth) {
		mColumnWidth = columnWidth;
		requestLayout();
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int available = Math.max(0, width - mPaddingLeft - mPaddingRight);
		int columns = mRequestedNumColumns;
		if (columns <= 0) {
			columns = mColumnWidth > 0 ? Math.max(1, (available + mHorizontalSpacing) / (mColumnWidth + mHorizontalSpacing)) : 1;
		}
		mNumColumns = columns;
		final int columnWidth = Math.max(0, (available - (columns - 1) * mHorizontalSpacing) / columns);
		final int count = getChildCount();
		int total = mPaddingTop + mPaddingBottom;
		int rowHeight = 0;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			int h = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % columns == columns - 1 || i == count - 1) {
				total += rowHeight + (i >= columns ? mVerticalSpacing : 0);
				rowHeight = 0;
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(total, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int columns = Math.max(1, mNumColumns);
		final int available = Math.max(0, r - l - mPaddingLeft - mPaddingRight);
		final int columnWidth = Math.max(0, (available - (columns - 1) * mHorizontalSpacing) / columns);
		int top = mPaddingTop;
		int rowHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			int column = i % columns;
			int left = mPaddingLeft + column * (columnWidth + mHorizontalSpacing);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (column == columns - 1) {
				top += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
		}
	}
}
