/*
 * Main-thread handler that the preview code uses to touch views. Message 0 shows the gesture the
 * visible-item task just chose and then wakes that task. Message 1, posted when a row is selected,
 * binds the selected row's icon and starts the shortcut task.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elrilia.data.GestureItem;
import com.elrilia.nextlauncher.R;

/**
 * 手势动画效果消息处理机
 *
 */
class GestureMessageHandler extends Handler {
	final MyGesture gesture;

	GestureMessageHandler(MyGesture gesture) {
		this.gesture = gesture;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!gesture.cancelling) {
				gesture.itemView.setGesture(gesture.currentGesture);
			}
			synchronized (gesture.buffer) {
				// Notifies even while cancelling, so a worker waiting on buffer after posting
				// message 0 is always released.
				gesture.buffer.notifyAll();
			}
			break;

		case 1:{
			int position = msg.arg1;
			// List positions map to child indexes by subtracting startIndex, e.g. position 7 with
			// startIndex 5 gives child 2. A row scrolled out of view gives null, and nothing
			// happens.
			View view = gesture.gestureList.getChildAt(position - gesture.startIndex);
			if (view != null) {
				gesture.currentGesture = ((GestureItem)gesture.gestures.get(position)).getGesture();
				gesture.itemView = (DiyGestureItemView)view.findViewById(R.id.my_gesture_item_icon);
				gesture.itemView.setGesture(gesture.currentGesture);
				gesture.startShortcutTask();
			}
		}
		break;

		default:
			break;
		}
	}
}
