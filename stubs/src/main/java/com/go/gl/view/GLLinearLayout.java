// Stand-in for the com.go.gl engine: a GLViewGroup placing its children in a row or column, as Android's LinearLayout.
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays out its children in one line along the orientation and skips any child that is GONE.
 * onMeasure measures every child once, adding up main-axis sizes with margins and keeping the
 * largest cross size. When weights exist and the main spec is not UNSPECIFIED, the space left
 * after that sum is split among the weighted children in order. Each takes weight times remaining
 * divided by weightSum, where weightSum is mWeightSum if positive and otherwise the weights'
 * total: a 100-pixel remainder with weights 1 and 1 gives 50, then 50. onLayout adds up the sizes
 * again, places the run by the layout's gravity, and sets each child's cross position from its own
 * gravity, or from the layout's gravity if the child's is negative. Children must carry
 * LinearLayout.LayoutParams, since params casts them.
 */
public class GLLinearLayout extends GLViewGroup {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;
	private int mGravity = Gravity.LEFT | Gravity.TOP;
	private float mWeightSum = -1;

	public GLLinearLayout(Context context) {
		super(context);
	}

	public GLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			mOrientation = attrs.getAttributeIntValue(GLLayoutInflater.ANDROID_NS, "orientation", HORIZONTAL);
			mGravity = attrs.getAttributeIntValue(GLLayoutInflater.ANDROID_NS, "gravity", mGravity);
			mWeightSum = attrs.getAttributeFloatValue(GLLayoutInflater.ANDROID_NS, "weightSum", -1);
		}
	}

	public GLLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	public void setGravity(int gravity) {
		if (mGravity != gravity) {
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.LEFT;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}
			mGravity = gravity;
			requestLayout();
		}
	}

	public void setWeightSum(float weightSum) {
		mWeightSum = Math.max(0.0f, weightSum);
	}

	private static LinearLayout.LayoutParams params(GLView child) {
		return (LinearLayout.LayoutParams) child.getLayoutParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final boolean vertical = mOrientation == VERTICAL;
		final int count = getChildCount();
		int total = 0;
		int maxCross = 0;
		float totalWeight = 0;
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LinearLayout.LayoutParams lp = params(child);
			totalWeight += lp.weight;
			if (vertical) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, lp.weight > 0 ? 0 : total);
				total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
				maxCross = Math.max(maxCross, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
			} else {
				measureChildWithMargins(child, widthMeasureSpec, lp.weight > 0 ? 0 : total, heightMeasureSpec, 0);
				total += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				maxCross = Math.max(maxCross, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		final int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
		final int mainPadding = vertical ? mPaddingTop + mPaddingBottom : mPaddingLeft + mPaddingRight;
		int mainSize = resolveSize(Math.max(total + mainPadding, vertical ? getSuggestedMinimumHeight() : getSuggestedMinimumWidth()), mainSpec);
		if (totalWeight > 0 && MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED) {
			int remaining = mainSize - mainPadding - total;
			float weightSum = mWeightSum > 0 ? mWeightSum : totalWeight;
			total = 0;
			for (int i = 0; i < count; i++) {
				final GLView child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				final LinearLayout.LayoutParams lp = params(child);
				if (lp.weight > 0) {
					int share = (int) (lp.weight * remaining / weightSum);
					remaining -= share;
					weightSum -= lp.weight;
					if (vertical) {
						int size = Math.max(0, child.getMeasuredHeight() + share);
						child.measure(getChildMeasureSpec(widthMeasureSpec, mPaddingLeft + mPaddingRight + lp.leftMargin + lp.rightMargin, lp.width),
								MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
					} else {
						int size = Math.max(0, child.getMeasuredWidth() + share);
						child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
								getChildMeasureSpec(heightMeasureSpec, mPaddingTop + mPaddingBottom + lp.topMargin + lp.bottomMargin, lp.height));
					}
				}
				total += vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
		}
		if (vertical) {
			setMeasuredDimension(resolveSize(Math.max(maxCross + mPaddingLeft + mPaddingRight, getSuggestedMinimumWidth()), widthMeasureSpec), mainSize);
		} else {
			setMeasuredDimension(mainSize, resolveSize(Math.max(maxCross + mPaddingTop + mPaddingBottom, getSuggestedMinimumHeight()), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final boolean vertical = mOrientation == VERTICAL;
		final int count = getChildCount();
		final int width = r - l;
		final int height = b - t;
		int total = 0;
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final LinearLayout.LayoutParams lp = params(child);
				total += vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
		}
		int pos;
		if (vertical) {
			switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.BOTTOM :
					pos = height - mPaddingBottom - total;
					break;
				case Gravity.CENTER_VERTICAL :
					pos = mPaddingTop + (height - mPaddingTop - mPaddingBottom - total) / 2;
					break;
				default :
					pos = mPaddingTop;
					break;
			}
		} else {
			switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.RIGHT :
					pos = width - mPaddingRight - total;
					break;
				case Gravity.CENTER_HORIZONTAL :
					pos = mPaddingLeft + (width - mPaddingLeft - mPaddingRight - total) / 2;
					break;
				default :
					pos = mPaddingLeft;
					break;
			}
		}
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LinearLayout.LayoutParams lp = params(child);
			final int cw = child.getMeasuredWidth();
			final int ch = child.getMeasuredHeight();
			int gravity = lp.gravity < 0 ? mGravity : lp.gravity;
			if (vertical) {
				int childLeft;
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL :
						childLeft = mPaddingLeft + (width - mPaddingLeft - mPaddingRight - cw) / 2 + lp.leftMargin - lp.rightMargin;
						break;
					case Gravity.RIGHT :
						childLeft = width - mPaddingRight - cw - lp.rightMargin;
						break;
					default :
						childLeft = mPaddingLeft + lp.leftMargin;
						break;
				}
				pos += lp.topMargin;
				child.layout(childLeft, pos, childLeft + cw, pos + ch);
				pos += ch + lp.bottomMargin;
			} else {
				int childTop;
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
					case Gravity.CENTER_VERTICAL :
						childTop = mPaddingTop + (height - mPaddingTop - mPaddingBottom - ch) / 2 + lp.topMargin - lp.bottomMargin;
						break;
					case Gravity.BOTTOM :
						childTop = height - mPaddingBottom - ch - lp.bottomMargin;
						break;
					default :
						childTop = mPaddingTop + lp.topMargin;
						break;
				}
				pos += lp.leftMargin;
				child.layout(pos, childTop, pos + cw, childTop + ch);
				pos += cw + lp.rightMargin;
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LinearLayout.LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		if (mOrientation == HORIZONTAL) {
			return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new LinearLayout.LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LinearLayout.LayoutParams(getContext(), attrs);
	}
}
