/*
 * A scroller listener that reports the grid's scroller and sets the slider indicator to the
 * current screen on each page change and at the end of each scroll.
 */
package com.elrilia.nextlauncher.gowidget;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;

/**
 * Keeps the pick layer's page indicator on the page the grid scrolls to. The grid does the
 * scrolling itself; only the page changes are passed on.
 */
class PageScrollListener implements ScreenScrollerListener {

	final WidgetPickLayer layer;

	PageScrollListener(WidgetPickLayer layer) {
		this.layer = layer;
	}

	@Override
	public ScreenScroller getScreenScroller() {
		// Null until the grid view exists. Because setScreenScroller ignores its argument, the
		// grid's own scroller is always the one reported.
		return layer.gridView == null ? null : layer.gridView.getScreenScroller();
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// A page change and the end of a scroll both set the indicator, so it lands on the settled
		// screen even when no change was reported.
		if (layer.sliderIndicator != null) {
			layer.sliderIndicator.setCurrent(newScreen);
		}
	}

	@Override
	public void onScrollFinish(int currentScreen) {
		if (layer.sliderIndicator != null) {
			layer.sliderIndicator.setCurrent(currentScreen);
		}
	}

	@Override
	public void invalidate() {
		// Redraw requests go to the whole layer, not only to the grid.
		layer.invalidate();
	}

}
