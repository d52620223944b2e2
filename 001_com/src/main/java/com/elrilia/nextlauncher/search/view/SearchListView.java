/*
 * A GLListView whose touch interception is switched off by the package-visible disallowIntercept
 * flag, so a child keeps the touch events while the flag is set.
 */
package com.elrilia.nextlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.widget.GLListView;

/**
 * The vertical list of search results. A horizontal row inside it sets disallowIntercept while
 * it is touched, so its horizontal drags are not taken as list scrolls.
 */
public class SearchListView extends GLListView {
	boolean disallowIntercept;

	public SearchListView(Context context) {
		super(context);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the flag is set, every event passes to the children; otherwise GLListView decides
		// as usual.
		return !disallowIntercept && super.onInterceptTouchEvent(event);
	}
}
