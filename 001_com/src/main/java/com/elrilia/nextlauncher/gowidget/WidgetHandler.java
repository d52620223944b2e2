/*
 * A handler that carries layout and redraw requests for a widget container, with the container as
 * the message object. prepare empties the queue of both kinds.
 */
package com.elrilia.nextlauncher.gowidget;

import android.os.Message;

import com.go.gl.view.GLViewGroup;
import com.elrilia.util.BaseHandler;

/**
 * Lays out the widget containers on the main thread: message 16 asks for a layout, 17 for a
 * layout and a redraw.
 */
class WidgetHandler extends BaseHandler {
	static final int MSG_LAYOUT = 16;
	static final int MSG_LAYOUT_AND_DRAW = 17;

	final GoWidgetManager manager;

	WidgetHandler(GoWidgetManager manager) {
		this.manager = manager;
	}

	/**
	 * Drops the layout requests still pending from an earlier session.
	 */
	void prepare() {
		// Only these two kinds of message are removed; any other queued messages stay.
		removeMessages(MSG_LAYOUT);
		removeMessages(MSG_LAYOUT_AND_DRAW);
	}

	Message obtainLayoutMessage(int what, GLViewGroup group) {
		// The group travels in msg.obj, which handleMessage needs in order to act.
		return obtainMessage(what, group);
	}

	@Override
	public void handleMessage(Message msg) {
		// A message whose object is not a group is ignored.
		if (!(msg.obj instanceof GLViewGroup)) {
			return;
		}
		GLViewGroup group = (GLViewGroup) msg.obj;
		switch (msg.what) {
			case MSG_LAYOUT:
				group.requestLayout();
				break;
			case MSG_LAYOUT_AND_DRAW:
				group.requestLayout();
				group.invalidate();
				break;
			default:
				break;
		}
	}
}
