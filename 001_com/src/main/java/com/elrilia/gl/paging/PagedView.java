/*
 * Implemented by the view a PagedGallery drives: it gives the gallery its scroll offsets and hears
 * each stage of a scroll, from start through settling to the final page.
 */
package com.elrilia.gl.paging;

/**
 * The view of pages a PagedGallery scrolls: told as it scrolls, settles and changes page.
 */
public interface PagedView {
	PagedGallery getGallery();

	void setGallery(PagedGallery gallery);

	void scrollBy(int x, int y);

	int getScrollX();

	int getScrollY();

	void invalidate();

	void onScrollStart();

	void onSettleStart();

	void onScrollInterrupted();

	void onScrollPositionChanged(int position, int oldPosition);

	void onPageChanged(int page, int oldPage);

	void onScrollFinished(int page);
}
