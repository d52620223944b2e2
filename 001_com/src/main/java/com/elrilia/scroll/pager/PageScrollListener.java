/*
 * Callbacks from PageScroller: requestRedraw follows every setScroll, onScrollChanged only a real
 * change, and onScrollFinish gets the page reached.
 */
package com.elrilia.scroll.pager;

/**
 * The view a PageScroller moves: told as the scroll starts, moves, changes page and stops.
 */
public interface PageScrollListener {
	void onScrollStart();

	void requestRedraw();

	void onFlingStart();

	void onScrollChanged(int newScroll, int oldScroll);

	void onPageChanged(int newPage, int oldPage);

	void onScrollFinish(int page);
}
