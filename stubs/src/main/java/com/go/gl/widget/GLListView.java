// Stand-in for the com.go.gl engine: a vertical list of the adapter's items, as Android's ListView.
package com.go.gl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

public class GLListView extends GLAbsListView {
	private Drawable mDivider;
	private int mDividerHeight;

	public GLListView(Context context) {
		super(context);
	}

	public GLListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDivider(Drawable divider) {
		mDivider = divider;
		if (divider != null && mDividerHeight == 0) {
			mDividerHeight = Math.max(0, divider.getIntrinsicHeight());
		}
		requestLayout();
	}

	public Drawable getDivider() {
		return mDivider;
	}

	public void setDividerHeight(int height) {
		mDividerHeight = height;
		requestLayout();
	}

	public int getDividerHeight() {
		return mDividerHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int total = mPaddingTop + mPaddingBottom;
		int maxWidth = 0;
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - mPaddingLeft - mPaddingRight),
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int h = child.getLayoutParams().height;
			child.measure(childWidthSpec, h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			total += child.getMeasuredHeight() + (i > 0 ? mDividerHeight : 0);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(maxWidth + mPaddingLeft + mPaddingRight, widthMeasureSpec), resolveSize(total, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = mPaddingTop;
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(mPaddingLeft, top, mPaddingLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight() + mDividerHeight;
		}
	}
}
