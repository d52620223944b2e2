/*
 * ScreenScroller's Forwarder draws each page through drawPage. ScreenScroller.draw then calls
 * drawDecorations with the current page and the page count.
 */
package com.elrilia.view.effect.screen.core;

import android.graphics.Canvas;

/**
 * Draws the pages of a scrolled view and what goes over them.
 */
public interface ScreenDrawer {
	void drawPage(Canvas canvas, int page);

	void drawDecorations(Canvas canvas, int page, int count);
}
