/*
 * Registers itself with the given scroller on construction, so the scroller's draw comes here, and
 * draw hands straight back to drawPages.
 */
package com.elrilia.scroll.effect.render.page;

import android.graphics.Canvas;

import com.elrilia.scroll.pager.PageScroller;

/**
 * Draws the pages of a PageScroller as they slide: the page being left fades as it goes.
 */
public class PageEffector {
	protected final PageScroller scroller;

	public PageEffector(PageScroller scroller) {
		this.scroller = scroller;
		scroller.setEffector(this);
	}

	public void draw(Canvas canvas) {
		scroller.drawPages(canvas);
	}
}
