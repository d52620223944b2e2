/*
 * Keeps the handle's x in offset and, while a scroll wraps around, a second x in cycleOffset;
 * onDraw places the handle along the bottom edge at those positions. setCurrent and setOffset
 * clear the wrapped handle, updateOffset sets both positions, and setScreenTotal changes the share
 * of width each screen gets. The handle width is worked out from the current view width every time
 * it is needed.
 */
package com.elrilia.nextlauncher.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;

import com.elrilia.nextlauncher.R;

/**
 * Slider page indicator: a handle, one screen's share of the width wide, slides along the
 * bottom edge to the current screen or to a scroll offset in pixels. While a cyclic scroll wraps
 * around, a second handle shows the part that re-enters at the other end. While active, the two
 * end images mark the ends of the track.
 */
public class SliderIndicator extends GLView {
	private GLDrawable handleDrawable;
	private GLDrawable endDrawable;
	private int total = 1;
	private int current;
	private int offset;
	/** x of the wrapped-around handle, or Integer.MIN_VALUE while none is shown */
	private int cycleOffset = Integer.MIN_VALUE;
	private float indicatorScale = 1.0f;
	private boolean active;

	public SliderIndicator(Context context) {
		this(context, null);
	}

	public SliderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImages(getResources().getDrawable(R.drawable.indicator_slide_scroll),
				getResources().getDrawable(R.drawable.indicator_slide_scroll_end));
	}

	public void setImages(Drawable handle, Drawable endPoint) {
		handleDrawable = GLDrawable.getDrawable(handle);
		endDrawable = GLDrawable.getDrawable(endPoint);
		invalidate();
	}

	public void setIndicatorScale(float scale) {
		indicatorScale = scale;
		requestLayout();
	}

	public int getIndicatorHeight() {
		// The height is scaled by indicatorScale, and is 0 without a handle image.
		return handleDrawable == null ? 0 : (int) (handleDrawable.getIntrinsicHeight() * indicatorScale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the width it is given and asks for the scaled handle height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getIndicatorHeight(), heightMeasureSpec));
	}

	public void setScreenTotal(int count) {
		// The total is at least 1, so the handle width never divides by zero.
		total = Math.max(count, 1);
		// Keeps the handle on the current screen under the new count; any wrapped handle position
		// is left as it was.
		offset = current * getHandleWidth();
		invalidate();
	}

	public void setIndexCount(int count) {
		setScreenTotal(count);
	}

	public int getScreenTotal() {
		return total;
	}

	public void setCurrent(int index) {
		current = index;
		// Screen 2 with a 144 px handle puts the handle at 288; any wrapped handle is dropped.
		offset = index * getHandleWidth();
		cycleOffset = Integer.MIN_VALUE;
		invalidate();
	}

	public void setCurrentIndex(int index) {
		setCurrent(index);
	}

	public void moveToIndex(int index) {
		setCurrent(index);
	}

	/**
	 * Places the handle at x pixels from the left.
	 */
	public void setOffset(int x) {
		offset = x;
		cycleOffset = Integer.MIN_VALUE;
		invalidate();
	}

	public void setScroll(int x) {
		setOffset(x);
	}

	/**
	 * While a cyclic scroll wraps, the handle is at x and its wrapped part at cycleX.
	 */
	public void updateOffset(int x, int cycleX) {
		offset = x;
		// Any value other than Integer.MIN_VALUE draws the second handle.
		cycleOffset = cycleX;
		invalidate();
	}

	public void setScrollRange(int x1, int x2) {
		updateOffset(x1, x2);
	}

	public void activate() {
		active = true;
		invalidate();
	}

	public void deactivate() {
		active = false;
		invalidate();
	}

	public void showIndicator() {
		setVisible(true);
	}

	public void hideIndicator() {
		setVisible(false);
	}

	private int getHandleWidth() {
		// A 720 px view with 5 screens gives 144, but a 300 px handle image raises it to its 60%
		// floor of 180.
		int width = getWidth() / total;
		if (handleDrawable != null) {
			// never narrower than 60% of the handle image
			width = Math.max(width, (int) (handleDrawable.getIntrinsicWidth() * 0.6f));
		}
		return width;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (handleDrawable == null) {
			return;
		}
		int height = getIndicatorHeight();
		// The handle is aligned to the bottom edge whatever the view's height.
		int top = getHeight() - height;
		// Only while active, the end image is drawn at the left and right edges, scaled like the
		// handle.
		if (active && endDrawable != null) {
			int endWidth = (int) (endDrawable.getIntrinsicWidth() * indicatorScale);
			endDrawable.setBounds(0, top, endWidth, top + height);
			endDrawable.draw(canvas);
			endDrawable.setBounds(getWidth() - endWidth, top, getWidth(), top + height);
			endDrawable.draw(canvas);
		}
		int handleWidth = getHandleWidth();
		// The same drawable is given new bounds and drawn a second time for the wrapped handle.
		handleDrawable.setBounds(offset, top, offset + handleWidth, top + height);
		handleDrawable.draw(canvas);
		if (cycleOffset != Integer.MIN_VALUE) {
			handleDrawable.setBounds(cycleOffset, top, cycleOffset + handleWidth, top + height);
			handleDrawable.draw(canvas);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (handleDrawable != null) {
			handleDrawable.clear();
			handleDrawable = null;
		}
		if (endDrawable != null) {
			endDrawable.clear();
			endDrawable = null;
		}
	}
}
