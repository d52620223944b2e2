/*
 * Draws page dots for up to 10 pages, and one sliding bar when there are more. setCount chooses
 * the mode and sizes the drawables, onLayout recomputes the dot row when the size changes,
 * setCurrentIndex and setScrollOffset move the highlight or the bar, and dispatchDraw paints the
 * result.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.elrilia.nextlauncher.R;

public class LineSliderIndicator extends Indicator {
	private static final int EDGE_PADDING = ScreenUtil.dpToPx(10);

	private Drawable selectedDrawable;
	private Drawable normalDrawable;
	private int itemWidth;
	private int itemHeight;
	private int gap;
	private int topOffset;

	private boolean scrollMode = false;
	private Drawable scrollDrawable;

	public LineSliderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawables(Drawable a, Drawable b) {
		normalDrawable = a;
		selectedDrawable = b;
		itemHeight = ScreenUtil.dpToPx(5);
		updateSliderLayout();
	}

	/**
	 * The bar is the view width divided by the page count, but at least 60% of the drawable's
	 * width. Example: width 1000 and 20 pages give 50, the drawable's 200 gives 120, so the bar is
	 * 120 wide. The offset starts at 0 until setScrollOffset moves it.
	 */
	private void updateScrollBar() {
		if (scrollDrawable == null) {
			scrollDrawable = getResources().getDrawable(
					R.drawable.indicator_slide_scroll);
		}
		itemHeight = scrollDrawable.getIntrinsicHeight();
		itemWidth = getWidth() / count;
		int scrollWidth = (int) (scrollDrawable.getIntrinsicWidth() * 0.6f);
		itemWidth = Math.max(itemWidth, scrollWidth);
		scrollDrawable.setBounds(0, 0, itemWidth, itemHeight);
		topOffset = (getHeight() - itemHeight) / 2;
		startOffset = 0;
	}

	/**
	 * Up to 9 pages use the drawable's own width with 10dp gaps. Exactly 10 pages shrink to fit,
	 * with 5dp gaps and 10dp edge padding. Example at density 3 and width 1080: (1080 - 9*15 - 60)
	 * / 10 = 88 per dot, and the centering offset is (1080 - 880 - 135) / 2 = 32.
	 */
	private void updateSliderLayout() {
		if (normalDrawable == null || selectedDrawable == null) {
			return;
		}
		float d = getResources().getDisplayMetrics().density;
		if (count <= 9) {
			itemWidth = normalDrawable.getIntrinsicWidth();
			gap = (int) (10 * d);
		} else {
			gap = (int) (5 * d);
			itemWidth = (getWidth() - (count - 1) * gap - EDGE_PADDING * 2)
					/ count;
		}
		normalDrawable.setBounds(0, 0, itemWidth, itemHeight);
		selectedDrawable.setBounds(0, 0, itemWidth, itemHeight);
		startOffset = (getWidth() - itemWidth * count - (count - 1) * gap) / 2;
		topOffset = (getHeight() - itemHeight) / 2;
	}

	/**
	 * One page hides the indicator. It is shown again only when the earlier count was 1.
	 */
	public void setCount(int count) {
		if (count == 1) {
			setVisibility(INVISIBLE);
		} else if (this.count == 1) {
			setVisibility(VISIBLE);
		}
		this.count = count;
		scrollMode = this.count > 10;
		if (scrollMode) {
			updateScrollBar();
		} else {
			updateSliderLayout();
		}
		invalidate();
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		if (!scrollMode)
			postInvalidate();
	}

	public void setScrollOffset(int offset) {
		if (scrollMode) {
			startOffset = offset;
			postInvalidate();
		}
	}

	public void setPosition(int currentIndex, int offset) {
		setCurrentIndex(currentIndex);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (!scrollMode) {
			updateSliderLayout();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (scrollMode && scrollDrawable != null) {
			canvas.translate(startOffset, topOffset);
			scrollDrawable.draw(canvas);
			return;
		}
		if (selectedDrawable == null || normalDrawable == null) {
			return;
		}
		canvas.translate(startOffset, topOffset);
		// Each dot's shift is undone after drawing, so every dot is placed from the start of the
		// row.
		for (int i = 0; i < count; i++) {
			canvas.translate(i * (itemWidth + gap), 0);
			if (i == currentIndex) {
				selectedDrawable.draw(canvas);
			} else {
				normalDrawable.draw(canvas);
			}
			canvas.translate(-i * (itemWidth + gap), 0);
		}
	}
}
