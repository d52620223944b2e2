/*
 * Lays out and draws either a row of page items or a single scroll bar, chosen by the page count.
 * setTotal picks the mode and sizes the drawables, setCurrent moves the highlight or the bar, and
 * onLayout recomputes the sizes once the width is known. The other setters adapt page reports from
 * grids and lists to these two calls. Positions are kept in startOffset and topOffset and applied
 * with paired translations when drawing.
 */
package com.elrilia.nextlauncher.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.ScreenUtil;

/**
 * Page indicator of the GL layers. Up to 10 pages are drawn as separate items, the current one
 * with the selected drawable; more pages are drawn as one scroll bar placed at the current page.
 * A single page hides the indicator.
 */
public class LineSliderIndicator extends Indicator {
	private static final int EDGE_PADDING = ScreenUtil.dpToPx(10);

	private GLDrawable selectedDrawable;
	private GLDrawable normalDrawable;
	private GLDrawable scrollDrawable;
	private int itemWidth;
	private int itemHeight;
	private int gap;
	private int startOffset;
	private int topOffset;
	private boolean scrollMode = false;

	public LineSliderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawables(Drawable normal, Drawable selected) {
		// Both setters end in setColors with the selected drawable first, whatever order they take
		// their arguments in.
		setColors(GLDrawable.getDrawable(selected), GLDrawable.getDrawable(normal));
	}

	public void setIndicatorDrawables(Drawable selected, Drawable normal) {
		setColors(GLDrawable.getDrawable(selected), GLDrawable.getDrawable(normal));
	}

	public void setColors(GLDrawable selected, GLDrawable normal) {
		selectedDrawable = selected;
		normalDrawable = normal;
		// The item height is fixed at 5 dp for both drawables.
		itemHeight = ScreenUtil.dpToPx(5);
		updateSliderLayout();
		invalidate();
	}

	/**
	 * A single page hides the indicator; it is shown again once the count moves away from 1.
	 */
	public void setTotal(int count) {
		// Visibility changes only around a count of 1: going from 1 to any other count shows the
		// view again, and other changes leave it as it was.
		if (count == 1) {
			setVisibility(View.INVISIBLE);
		} else if (pageState == 1) {
			setVisibility(View.VISIBLE);
		}
		pageState = count;
		// More than 10 pages switch to the single scroll bar.
		scrollMode = pageState > 10;
		if (scrollMode) {
			updateScrollBar();
		} else {
			updateSliderLayout();
		}
		invalidate();
	}

	public void setPageCount(int count) {
		setTotal(count);
	}

	public void setCurrent(int index) {
		currentIndex = index;
		if (scrollMode) {
			// Only the bar moves with the page; in item mode, currentIndex alone picks the
			// drawable at draw time.
			startOffset = itemWidth * currentIndex;
		}
		invalidate();
	}

	public void setCurrentPage(int index) {
		setCurrent(index);
	}

	/**
	 * From a grid that reports its page and its page count.
	 */
	public void updateIndicator(int page, int total) {
		if (total != pageState) {
			setTotal(total);
		}
		setCurrent(page);
	}

	public void updateScroll(int page, int total) {
		updateIndicator(page, total);
	}

	/**
	 * From a grid that reports the new and the old page; the old one is not used.
	 */
	public void setPosition(int current, int previous) {
		setCurrent(current);
	}

	public void setScrollOffset(int current, int previous) {
		setCurrent(current);
	}

	/**
	 * From a list that reports its first visible item and how many fit on a page.
	 */
	public void setScrollPosition(int firstPosition, int visibleCount) {
		if (visibleCount > 0) {
			// First item 24 with 12 per page gives page 2; a count of 0 is ignored to avoid
			// dividing by zero.
			setCurrent(firstPosition / visibleCount);
		}
	}

	private void updateScrollBar() {
		if (scrollDrawable == null) {
			scrollDrawable = GLDrawable.getDrawable(getResources(), R.drawable.indicator_slide_scroll);
		}
		// Each page gets an equal share of the width, but never less than 60% of the bar.
		itemHeight = scrollDrawable.getIntrinsicHeight();
		// With a width of 1000 and 20 pages each page gets 50 px, but a 120 px bar image raises
		// that to 72, and page 5 then puts the bar at 360.
		itemWidth = pageState > 0 ? getWidth() / pageState : 0;
		itemWidth = Math.max(itemWidth, (int) (scrollDrawable.getIntrinsicWidth() * 0.6f));
		scrollDrawable.setBounds(0, 0, itemWidth, itemHeight);
		// The bar is centred vertically in the view.
		topOffset = (getHeight() - itemHeight) / 2;
		startOffset = itemWidth * currentIndex;
	}

	private void updateSliderLayout() {
		// Nothing is laid out until both drawables and a positive page count are set.
		if (normalDrawable == null || selectedDrawable == null || pageState <= 0) {
			return;
		}
		float d = getResources().getDisplayMetrics().density;
		// Up to 9 pages keep the image width with a 10 dp gap. At 10 pages the width is shared
		// out: a 1000 px view at density 3 has a 15 px gap, and with an EDGE_PADDING of 30 px each
		// item gets (1000 - 135 - 60) / 10 = 80 px.
		if (pageState <= 9) {
			itemWidth = normalDrawable.getIntrinsicWidth();
			gap = (int) (10 * d);
		} else {
			gap = (int) (5 * d);
			itemWidth = (getWidth() - (pageState - 1) * gap - EDGE_PADDING * 2) / pageState;
		}
		normalDrawable.setBounds(0, 0, itemWidth, itemHeight);
		selectedDrawable.setBounds(0, 0, itemWidth, itemHeight);
		// Centres the row: with the numbers above the row is 935 px wide, so it starts at 32.
		startOffset = (getWidth() - itemWidth * pageState - (pageState - 1) * gap) / 2;
		topOffset = (getHeight() - itemHeight) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The width is only known after layout.
		if (scrollMode) {
			updateScrollBar();
		} else {
			updateSliderLayout();
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (scrollMode) {
			if (scrollDrawable != null) {
				// Each translate is undone right after, since the canvas is not saved here; an
				// unbalanced pair would shift everything drawn later.
				canvas.translate(startOffset, topOffset);
				scrollDrawable.draw(canvas);
				canvas.translate(-startOffset, -topOffset);
			}
			return;
		}
		if (selectedDrawable == null || normalDrawable == null) {
			return;
		}
		canvas.translate(startOffset, topOffset);
		for (int i = 0; i < pageState; i++) {
			// Item i sits i times (item width plus gap) from the start of the row.
			int x = i * (itemWidth + gap);
			canvas.translate(x, 0);
			if (i == currentIndex) {
				selectedDrawable.draw(canvas);
			} else {
				normalDrawable.draw(canvas);
			}
			canvas.translate(-x, 0);
		}
		canvas.translate(-startOffset, -topOffset);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		selectedDrawable = null;
		normalDrawable = null;
		// The scroll drawable, which this view loads itself, is cleared before being dropped.
		if (scrollDrawable != null) {
			scrollDrawable.clear();
			scrollDrawable = null;
		}
	}
}
