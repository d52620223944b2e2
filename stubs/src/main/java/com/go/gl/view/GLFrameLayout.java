// Stand-in for the com.go.gl engine: a GLViewGroup stacking its children, as Android's FrameLayout.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GLFrameLayout extends GLViewGroup {
	private boolean mMeasureAllChildren = false;

	public GLFrameLayout(Context context) {
		super(context);
	}

	public GLFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private android.graphics.drawable.Drawable mForeground;
	private final android.graphics.Rect mForegroundPadding = new android.graphics.Rect();

	public void setMeasureAllChildren(boolean measureAll) {
		mMeasureAllChildren = measureAll;
	}

	/** Whether children that are GONE are measured too. */
	public boolean getConsiderGoneChildrenWhenMeasuring() {
		return mMeasureAllChildren;
	}

	/** The drawable drawn over the children; its padding adds to the layout's. */
	public void setForeground(android.graphics.drawable.Drawable foreground) {
		mForeground = foreground;
		mForegroundPadding.setEmpty();
		if (foreground != null) {
			foreground.getPadding(mForegroundPadding);
		}
		requestLayout();
		invalidate();
	}

	public android.graphics.drawable.Drawable getForeground() {
		return mForeground;
	}

	public int getForegroundPaddingLeft() {
		return mForegroundPadding.left;
	}

	public int getForegroundPaddingTop() {
		return mForegroundPadding.top;
	}

	public int getForegroundPaddingRight() {
		return mForegroundPadding.right;
	}

	public int getForegroundPaddingBottom() {
		return mForegroundPadding.bottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		int maxHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			if (mMeasureAllChildren || child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				ViewGroup.LayoutParams p = child.getLayoutParams();
				if (p instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) p;
					w += lp.leftMargin + lp.rightMargin;
					h += lp.topMargin + lp.bottomMargin;
				}
				maxWidth = Math.max(maxWidth, w);
				maxHeight = Math.max(maxHeight, h);
			}
		}
		maxWidth += mPaddingLeft + mPaddingRight;
		maxHeight += mPaddingTop + mPaddingBottom;
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();
		final int parentLeft = mPaddingLeft;
		final int parentRight = right - left - mPaddingRight;
		final int parentTop = mPaddingTop;
		final int parentBottom = bottom - top - mPaddingBottom;
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int width = child.getMeasuredWidth();
				final int height = child.getMeasuredHeight();
				int gravity = -1;
				int leftMargin = 0;
				int topMargin = 0;
				int rightMargin = 0;
				int bottomMargin = 0;
				ViewGroup.LayoutParams p = child.getLayoutParams();
				if (p instanceof FrameLayout.LayoutParams) {
					gravity = ((FrameLayout.LayoutParams) p).gravity;
				}
				if (p instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) p;
					leftMargin = lp.leftMargin;
					topMargin = lp.topMargin;
					rightMargin = lp.rightMargin;
					bottomMargin = lp.bottomMargin;
				}
				int childLeft = parentLeft + leftMargin;
				int childTop = parentTop + topMargin;
				if (gravity != -1) {
					final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
					switch (horizontalGravity) {
						case Gravity.CENTER_HORIZONTAL :
							childLeft = parentLeft + (parentRight - parentLeft - width) / 2 + leftMargin - rightMargin;
							break;
						case Gravity.RIGHT :
						case Gravity.END :
							childLeft = parentRight - width - rightMargin;
							break;
						default :
							break;
					}
					switch (verticalGravity) {
						case Gravity.CENTER_VERTICAL :
							childTop = parentTop + (parentBottom - parentTop - height) / 2 + topMargin - bottomMargin;
							break;
						case Gravity.BOTTOM :
							childTop = parentBottom - height - bottomMargin;
							break;
						default :
							break;
					}
				}
				child.layout(childLeft, childTop, childLeft + width, childTop + height);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FrameLayout.LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new FrameLayout.LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}
}
