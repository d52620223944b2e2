/*
 * Pluggable drawing of a paged view: attached and detached around use, told of size and
 * orientation changes, and asked each frame to draw the pages.
 */
package com.elrilia.gl.paging;

import android.graphics.Canvas;

/**
 * Draws the pages of a PagedGallery as they scroll.
 */
public interface PageEffect {
	void onAttached(PagedView view);

	void onDetached();

	void onSizeChanged(int width, int height, int orientation);

	/** The largest bounce this effect looks right with (0 to 49). */
	int getMaxBounce();

	/** Told when the pages come to rest on a page. */
	void onSettled();

	/** Draws the pages; true when it drew over the whole view. */
	boolean draw(Canvas canvas);
}
