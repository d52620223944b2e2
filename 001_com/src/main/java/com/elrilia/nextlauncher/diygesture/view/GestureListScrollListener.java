/*
 * Keeps MyGesture's visible-range fields current as the gesture list scrolls. It stops both
 * preview tasks on every change of scroll state. The message handler and the visible-item preview
 * read these fields.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.widget.AbsListView;

/**
 * 手势列表滚动事件监听器
 *
 */
class GestureListScrollListener implements AbsListView.OnScrollListener {

	final MyGesture gesture;

	GestureListScrollListener(MyGesture gesture) {
		this.gesture = gesture;
	}

	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// 滚动状态改变时取消正在加载的异步任务
		gesture.cancelLoadTask();
		gesture.cancelShortcutTask();
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling settles, endIndex is set to the last visible position itself, while
			// onScroll stores one past it.
			gesture.startIndex = gesture.gestureList.getFirstVisiblePosition();
    		gesture.endIndex = gesture.gestureList.getLastVisiblePosition();
			break;

		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		gesture.startIndex = firstVisibleItem;
		// E.g. first 3 and count 5 give startIndex 3, endIndex 8 and scrollOffset 5. The
		// visible-item preview waits until scrollOffset is nonzero.
		gesture.endIndex = firstVisibleItem + visibleItemCount;
		gesture.scrollOffset = visibleItemCount;
	}
}
