// Stand-in for the com.go.gl engine: a GLViewGroup placing children relative to it and to each other, as Android's RelativeLayout.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Works out each child's frame while measuring and stores it in the child's LayoutParams, which
 * onLayout then applies unchanged. place settles one horizontal and one vertical position per
 * child by taking the first rule present in a fixed order. Sibling anchors come first, found by id
 * among children that are not GONE; then alignment to the parent, then centering; otherwise the
 * child goes to the top-left padding corner. onMeasure runs place over all children twice, so that
 * anchors listed after their dependents already have frames. When a dimension is not EXACTLY, it
 * sizes itself from the furthest right and bottom edges, then places every child once more against
 * the final size. Children must carry this class's LayoutParams.
 */
public class GLRelativeLayout extends GLViewGroup {
	public static final int TRUE = RelativeLayout.TRUE;
	public static final int LEFT_OF = RelativeLayout.LEFT_OF;
	public static final int RIGHT_OF = RelativeLayout.RIGHT_OF;
	public static final int ABOVE = RelativeLayout.ABOVE;
	public static final int BELOW = RelativeLayout.BELOW;
	public static final int ALIGN_BASELINE = RelativeLayout.ALIGN_BASELINE;
	public static final int ALIGN_LEFT = RelativeLayout.ALIGN_LEFT;
	public static final int ALIGN_TOP = RelativeLayout.ALIGN_TOP;
	public static final int ALIGN_RIGHT = RelativeLayout.ALIGN_RIGHT;
	public static final int ALIGN_BOTTOM = RelativeLayout.ALIGN_BOTTOM;
	public static final int ALIGN_PARENT_LEFT = RelativeLayout.ALIGN_PARENT_LEFT;
	public static final int ALIGN_PARENT_TOP = RelativeLayout.ALIGN_PARENT_TOP;
	public static final int ALIGN_PARENT_RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;
	public static final int ALIGN_PARENT_BOTTOM = RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static final int CENTER_IN_PARENT = RelativeLayout.CENTER_IN_PARENT;
	public static final int CENTER_HORIZONTAL = RelativeLayout.CENTER_HORIZONTAL;
	public static final int CENTER_VERTICAL = RelativeLayout.CENTER_VERTICAL;

	public GLRelativeLayout(Context context) {
		super(context);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int mGravity = android.view.Gravity.START | android.view.Gravity.TOP;

	/** Where children without rules of their own go. */
	public void setGravity(int gravity) {
		if (mGravity != gravity) {
			mGravity = gravity;
			requestLayout();
		}
	}

	public int getGravity() {
		return mGravity;
	}

	/** Layout params with RelativeLayout's rules. */
	public static class LayoutParams extends RelativeLayout.LayoutParams {
		int mLeft;
		int mTop;
		int mRight;
		int mBottom;

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		/** Copies the source, its rules too. */
		public LayoutParams(RelativeLayout.LayoutParams source) {
			super(source);
		}
	}

	private GLView sibling(int id) {
		if (id == 0) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getId() == id && child.getVisibility() != GONE) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = widthMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		int maxRight = 0;
		int maxBottom = 0;
		// Two passes so that children placed relative to later siblings find them placed.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < count; i++) {
				final GLView child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				place(child, lp, width, height);
				maxRight = Math.max(maxRight, lp.mRight + lp.rightMargin);
				maxBottom = Math.max(maxBottom, lp.mBottom + lp.bottomMargin);
			}
		}
		if (widthMode != MeasureSpec.EXACTLY) {
			width = resolveSize(Math.max(maxRight + mPaddingRight, getSuggestedMinimumWidth()), widthMeasureSpec);
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			height = resolveSize(Math.max(maxBottom + mPaddingBottom, getSuggestedMinimumHeight()), heightMeasureSpec);
		}
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				place(child, (LayoutParams) child.getLayoutParams(), width, height);
			}
		}
		setMeasuredDimension(width, height);
	}

	private void place(GLView child, LayoutParams lp, int width, int height) {
		final int[] rules = lp.getRules();
		final int cw = child.getMeasuredWidth();
		final int ch = child.getMeasuredHeight();
		int left = mPaddingLeft + lp.leftMargin;
		int top = mPaddingTop + lp.topMargin;
		GLView anchor;
		if ((anchor = sibling(rules[RIGHT_OF])) != null) {
			left = ((LayoutParams) anchor.getLayoutParams()).mRight + ((LayoutParams) anchor.getLayoutParams()).rightMargin + lp.leftMargin;
		} else if ((anchor = sibling(rules[ALIGN_LEFT])) != null) {
			left = ((LayoutParams) anchor.getLayoutParams()).mLeft + lp.leftMargin;
		} else if ((anchor = sibling(rules[LEFT_OF])) != null) {
			left = ((LayoutParams) anchor.getLayoutParams()).mLeft - ((LayoutParams) anchor.getLayoutParams()).leftMargin - lp.rightMargin - cw;
		} else if ((anchor = sibling(rules[ALIGN_RIGHT])) != null) {
			left = ((LayoutParams) anchor.getLayoutParams()).mRight - lp.rightMargin - cw;
		} else if (rules[ALIGN_PARENT_RIGHT] != 0 && rules[ALIGN_PARENT_LEFT] == 0) {
			left = width - mPaddingRight - lp.rightMargin - cw;
		} else if (rules[CENTER_IN_PARENT] != 0 || rules[CENTER_HORIZONTAL] != 0) {
			left = (width - cw) / 2;
		}
		if ((anchor = sibling(rules[BELOW])) != null) {
			top = ((LayoutParams) anchor.getLayoutParams()).mBottom + ((LayoutParams) anchor.getLayoutParams()).bottomMargin + lp.topMargin;
		} else if ((anchor = sibling(rules[ALIGN_TOP])) != null) {
			top = ((LayoutParams) anchor.getLayoutParams()).mTop + lp.topMargin;
		} else if ((anchor = sibling(rules[ABOVE])) != null) {
			top = ((LayoutParams) anchor.getLayoutParams()).mTop - ((LayoutParams) anchor.getLayoutParams()).topMargin - lp.bottomMargin - ch;
		} else if ((anchor = sibling(rules[ALIGN_BOTTOM])) != null) {
			top = ((LayoutParams) anchor.getLayoutParams()).mBottom - lp.bottomMargin - ch;
		} else if (rules[ALIGN_PARENT_BOTTOM] != 0 && rules[ALIGN_PARENT_TOP] == 0) {
			top = height - mPaddingBottom - lp.bottomMargin - ch;
		} else if (rules[CENTER_IN_PARENT] != 0 || rules[CENTER_VERTICAL] != 0) {
			top = (height - ch) / 2;
		}
		lp.mLeft = left;
		lp.mTop = top;
		lp.mRight = left + cw;
		lp.mBottom = top + ch;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams st = (LayoutParams) child.getLayoutParams();
				child.layout(st.mLeft, st.mTop, st.mRight, st.mBottom);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof RelativeLayout.LayoutParams) {
			return new LayoutParams((RelativeLayout.LayoutParams) p);
		}
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
}
