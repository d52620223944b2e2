/*
 * PageScroller.drawPages casts its listener to this; without it nothing is drawn.
 */
package com.elrilia.scroll.effect.render.page;

import android.graphics.Canvas;

/**
 * A view of pages that a PageScroller draws one page at a time.
 */
public interface PageContainer {
	void drawPage(Canvas canvas, int pageIndex);
}
