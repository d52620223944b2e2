/*
 * Hosts a 3D ScreenIndicator and a SliderIndicator and shows one of them according to
 * indicatorMode: 0 for the screen indicator, 1 for the slider. Each call is routed to the shown
 * indicator, and calls only one of them supports are ignored in the other mode. The last count and
 * offset are kept so that setIndicatorMode can replay them into the newly shown indicator.
 */
package com.elrilia.nextlauncher.scene.workspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.indicator.OnIndexChangedListener;
import com.elrilia.nextlauncher.indicator.SliderIndicator;

/**
 * A wrapper class that wraps different kind of indicators to handle visible
 * events & scrolling events when user switching between indicators.
 */
public class MultiIndicatorWrapper extends GLFrameLayout implements
		OnIndexChangedListener {
	private ScreenIndicator screenIndicator;
	private SliderIndicator sliderIndicator;

	private int indicatorMode = 0;
	/**
	 * Last value passed to onIndexChanged, which ScreenIndicator stores as its screen count and
	 * the slider receives through setIndexCount.
	 */
	private int currentScreen;
	/**
	 * Last position given to setScrollPosition or setScreenOffset.
	 */
	private int lastScreen;

	public MultiIndicatorWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndicators();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are placed in the wrapper's own coordinates.
		right -= left;
		bottom -= top;
		// For example, bounds 0,100,1080,300 give a 1080 by 200 area, and a slider height of 40
		// places the slider from y 160 to 200.
		screenIndicator.layout(0, 0, right, bottom);
		// the slider indicator is laid out only along the bottom edge of the
		// wrapper
		top = bottom - sliderIndicator.getIndicatorHeight();
		sliderIndicator.layout(0, top, right, bottom);
	}

	private void initIndicators() {
		screenIndicator = new ScreenIndicator(mContext);

		sliderIndicator = new SliderIndicator(mContext);
		Drawable handleImage = getResources().getDrawable(
				R.drawable.indicator_slide_scroll);
		Drawable endPointImage = getResources().getDrawable(
				R.drawable.indicator_slide_scroll_end);
		sliderIndicator.setImages(handleImage, endPointImage);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The slider is added first and the screen indicator last, both with match-parent params;
		// onLayout then overrides the slider's bounds.
		addView(sliderIndicator, layoutParams);

		addView(screenIndicator, layoutParams);

		updateVisibility();
	}

	public void refreshIndicator() {
		if (screenIndicator != null) {
			screenIndicator.startInit();
			invalidate();
		}
	}

	public void setIndicatorMode(int mode) {
		if (indicatorMode != mode) {
			indicatorMode = mode;
			updateVisibility();

			// Replay is skipped while the stored count is 0. Otherwise the count is pushed first
			// and the offset second, so the offset is applied last.
			if (currentScreen != 0) {
				onIndexChanged(currentScreen);
				setScreenOffset(lastScreen);
			}
		}
	}

	public void updateVisibility() {
		if (indicatorMode == 0) {
			screenIndicator.setVisibility(VISIBLE);
			sliderIndicator.setVisibility(GONE);
		} else {
			screenIndicator.setVisibility(GONE);
			sliderIndicator.setVisibility(VISIBLE);
		}
	}

	public void showIndicator(boolean forward) {
		if (indicatorMode == 0) {
			// only ScreenIndicator supports this method
			screenIndicator.showIndicator(forward);
		}
	}

	public void hideIndicator() {
		if (indicatorMode == 0) {
			// only ScreenIndicator supports this method
			screenIndicator.hideIndicator();
		}
	}

	public void fadeOut(long duration, long startDelay) {
		if (indicatorMode == 0) {
			screenIndicator.fadeOut(duration, startDelay);
		}
	}

	public void fadeIn(long duration, long startDelay) {
		if (indicatorMode == 0) {
			screenIndicator.fadeIn(duration, startDelay);
		}
	}

	public void setSliderActive(boolean isActive) {
		if (indicatorMode == 1) {
			if (isActive) {
				sliderIndicator.activate();
			} else {
				sliderIndicator.deactivate();
			}
		}
	}

	/**
	 * For the screen indicator this only records the screen; the angle is not changed until the
	 * next rotateToScreen or onIndexChanged.
	 */
	public void setScrollPosition(int position) {
		lastScreen = position;
		if (indicatorMode == 1) {
			sliderIndicator.setCurrentIndex(position);
		} else {
			screenIndicator.setCurrentScreen(position);
		}
	}

	@Override
	public void onIndexChanged(int index) {
		currentScreen = index;
		if (indicatorMode == 1) {
			sliderIndicator.setIndexCount(index);
		} else {
			screenIndicator.onIndexChanged(index);
		}
	}

	/**
	 * Unlike setScrollPosition, this moves the slider to the index and rotates the screen
	 * indicator immediately.
	 */
	public void setScreenOffset(int offset) {
		lastScreen = offset;
		if (indicatorMode == 1) {
			sliderIndicator.moveToIndex(offset);
		} else {
			screenIndicator.rotateToScreen(offset);
		}
	}

	public void setScrollRotation(int offset) {
		// only ScreenIndicator supports this operation
		if (indicatorMode == 0) {
			screenIndicator.setScrollOffset(offset);
		}
	}

	public void updateFromScroller(ScreenScroller scroller, boolean isScrolling) {
		// only SliderIndicator supports this operation
		if (indicatorMode == 1) {
			if (isScrolling) {
				// While scrolling, the slider gets the offset together with the offset minus the
				// cycle offset; once scrolling stops, only the offset is set.
				int offset = scroller.getIndicatorOffset();
				int cycle_offset = scroller.getIndicatorCycleOffset();
				sliderIndicator.updateOffset(offset, offset - cycle_offset);
			} else {
				int offset = scroller.getIndicatorOffset();
				sliderIndicator.setOffset(offset);
			}
		}
	}

}
