/*
 * Receives each clamped offset from FlingScroller.setPosition, with the other axis always 0.
 */
package com.elrilia.view.scroll;

/**
 * Told where a FlingScroller has scrolled to.
 */
public interface ScrollerListener {
	void onScrollPosition(int x, int y);
}
