package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.widget.GLGridView;

/**
 * A grid of the adapter's items laid out screen by screen and slid through by a ScreenScroller.
 */
public class GLSlideGridView extends GLGridView implements ScreenScrollerListener {
	protected ScreenScroller mScroller;

	public GLSlideGridView(Context context) {
		super(context);
		mScroller = new ScreenScroller(context, this);
	}

	public GLSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new ScreenScroller(context, this);
	}

	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	public void setScreenScroller(ScreenScroller scroller) {
		mScroller = scroller;
	}

	public void onFlingIntercepted() {
	}

	public void onScrollStart() {
	}

	public void onFlingStart() {
	}

	public void onScrollChanged(int newScroll, int oldScroll) {
	}

	public void onScreenChanged(int newScreen, int oldScreen) {
	}

	public void onScrollFinish(int currentScreen) {
	}
}
