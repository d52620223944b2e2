/*
 * A ListView that refuses touch events, returning false without dispatching, while the activity's
 * scroll group is still scrolling. When there is no scroll group, or its scroll has finished,
 * events go through normal dispatch.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

class ChooseGestureActionListView extends ListView {
	 
	final ChooseGestureActionActivity activity;
	public ChooseGestureActionListView(ChooseGestureActionActivity activity1,Context context) {
		super(context);
		activity = activity1;
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return activity.scrollGroup != null && !activity.scrollGroup.isScrollFinished() ? false : super.dispatchTouchEvent(ev);
	}
}
