// Stand-in for the com.go.gl engine: the container a ScreenScroller moves; told of scroll, screen changes and the end of a scroll.
package com.go.gl.scroller;

public interface ScreenScrollerListener {
	ScreenScroller getScreenScroller();

	void setScreenScroller(ScreenScroller scroller);

	void onFlingIntercepted();

	void onScrollStart();

	void onFlingStart();

	void onScrollChanged(int newScroll, int oldScroll);

	void onScreenChanged(int newScreen, int oldScreen);

	void onScrollFinish(int currentScreen);

	void invalidate();
}
