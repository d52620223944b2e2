// Stand-in for the com.go.gl engine: draws the screens of a ScreenScroller with a transition effect while they scroll.
package com.go.gl.scroller;

import com.go.gl.graphics.GLCanvas;

public interface ScreenScrollerEffector {
	/** Draws the screens; false leaves the drawing to the scroller. */
	boolean onDraw(GLCanvas canvas);

	void setType(int type);

	void updateRandomEffect();

	void onSizeChanged(int w, int h, int screenCount);

	int getMaxOvershootPercent();

	void onAttach(ScreenScrollerListener listener);

	void onDetach();

	void setDrawQuality(int quality);

	void recycle();

	void setScreenGap(int gap);

	void setTopPadding(int padding);

	void setVerticalSlide(boolean verticalSlide);

	boolean isAnimationing();

	boolean isNeedEnableNextWidgetDrawingCache();

	boolean disableWallpaperScrollDelay();

	void onScrollStart();

	void onScrollEnd();

	void onFlipStart();

	void onFlipInterupted();

	void onThemeSwitch();

	void cleanup();

	Object getEffector();
}
