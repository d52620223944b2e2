/*
 * setController and getController let ScreenScroller.setPageLocked reach the scroller from the
 * view. swapPageViews receives the new page first, then the old one.
 */
package com.elrilia.view.scroller;

/**
 * The Android view a ScreenScroller moves: told as it scrolls, changes page and stops.
 */
public interface ScreenScrollerListener {
	ScreenScroller getController();

	void setController(ScreenScroller controller);

	void onScrollEnd();

	void requestRedraw();

	void clearStaleFocus();

	void onScrollChanged(int l, int t);

	void swapPageViews(int after, int before);

	void refreshPages(int curPage);
}
