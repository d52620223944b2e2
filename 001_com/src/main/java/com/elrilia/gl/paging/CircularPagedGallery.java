/*
 * Makes the gallery endless: the clamp hooks pass values through unchanged, and every scroll
 * position is folded into 0 to totalLength minus 1 before it is applied.
 */
package com.elrilia.gl.paging;

import android.content.Context;

/**
 * A PagedGallery whose last page is followed by the first: the scroll is not held at the ends and
 * the current page wraps around.
 */
public class CircularPagedGallery extends PagedGallery {
	public CircularPagedGallery(Context context, PagedView pgv) {
		super(context, pgv);
		circular = true;
	}

	@Override
	protected int clampPage(int page) {
		return page;
	}

	@Override
	protected int clampScroll(int scroll) {
		return scroll;
	}

	@Override
	public void scrollBy(int delta) {
		// A zero delta only redraws; the position stays and the listener is not told.
		if (delta == 0) {
			redraw();
		} else {
			scrollTo(scrollPosition + delta);
		}
	}

	@Override
	protected void scrollTo(int position) {
		if (totalLength > 0) {
			// The double modulo keeps negatives in range: with totalLength 1000, -250 gives (-250
			// + 1000) % 1000 = 750.
			position = ((position % totalLength) + totalLength) % totalLength;
		}
		super.scrollTo(position);
	}
}
