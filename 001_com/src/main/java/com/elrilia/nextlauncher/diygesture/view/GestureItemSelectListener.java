/*
 * Toggles the selected gesture row on tap. Both preview tasks and any pending message 1 are
 * cancelled first. A newly picked row posts message 1, carrying its position, after 150 ms and
 * scrolls to that row. Tapping the already selected row clears the selection to -1.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/**
 * 手势条目选择事件监听器
 *
 */
class GestureItemSelectListener implements AdapterView.OnItemClickListener {
	final MyGesture gesture;
	final GestureListAdapter adapter;

	GestureItemSelectListener(MyGesture gesture, GestureListAdapter adapter) {
		this.gesture = gesture;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 取消正在加载的异步任务
		gesture.cancelLoadTask();
		gesture.cancelShortcutTask();
		gesture.handler.removeMessages(1);

		if (adapter.getSelectedPosition() != position) {
			adapter.setSelectedPosition(position);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = view;
			msg.arg1 = position;
			gesture.handler.sendMessageDelayed(msg, 150);
			gesture.scrollToItem(position);
		} else {
			adapter.setSelectedPosition(-1);
		}

		// Invalidating makes the list rebuild its rows, so getView shows or hides each row's menu
		// grid for the new selection.
		adapter.notifyDataSetInvalidated();
	}

}
