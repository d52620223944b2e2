/*
 * Contract a touch handler drives: it supplies touch slop and context, takes raw touch events, and
 * performs scrolling, snapping and stepping.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.view.MotionEvent;

public interface DockHost {

	int getTouchSlop();

	boolean onTouchEvent(MotionEvent event);

	void scrollBy(int deltaX);

	void snapBack();

	void scrollToPrevious();

	void scrollToNext();

	Context getContext();
	
}
