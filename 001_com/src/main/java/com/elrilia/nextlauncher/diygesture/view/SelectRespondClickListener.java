/*
 * Handles a choice in the response picker dialog. Position 0 picks an app, 1 a shortcut and 2 a
 * shortcut activity, and each then dismisses the dialog. Any other position does nothing.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * 选择响应行为条目点击事件监听器
 *
 */
class SelectRespondClickListener implements AdapterView.OnItemClickListener {

	final DiyGestureSelectRespondView respondView;
	final Activity activity;
	SelectRespondClickListener(DiyGestureSelectRespondView respondView, Activity activity) {
		this.respondView = respondView;
		this.activity = activity;
	}

	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		view.invalidate();
		// With no activity, nothing is picked and the dialog also stays open.
		if (activity != null) {
			switch (position) {
			case 0:
				respondView.pickApp(activity);
				respondView.dismissDialog();
				break;
			case 1:
				respondView.pickShortcut(activity);
				respondView.dismissDialog();
				break;
			case 2:
				DiyGestureSelectRespondView.pickShortcutActivity(activity);
				respondView.dismissDialog();
				break;

			default:
				break;
			}
		}
	}
}
