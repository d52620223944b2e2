/*
 * Runs the action chosen in a selected gesture's menu grid, always on the item at the adapter's
 * selectedPosition. The tap position picks the action in the icon order built by
 * GestureListAdapter: edit, info, delete, open.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;

/**
 * <br>类描述:gesture list中的点击事件监听器，当点击操作不同的item时，对手势进行不同的操作
 */
class GestureMenuClickListener implements AdapterView.OnItemClickListener {
	
	final GestureListAdapter adapter;
	
	GestureMenuClickListener(GestureListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		// A tap is ignored when no row is selected or the selection points past the end of the
		// list.
		if(adapter.selectedPosition < 0 || adapter.selectedPosition >= adapter.gestures.size()) {
			return;
		}
		GestureItem item = (GestureItem) adapter.gestures.get(adapter.selectedPosition);
		Intent i = null;
		switch(pos) {
		case 0:
			i = new Intent(adapter.context, DiyGestureEditActivity.class);
			// The item's creation-time string is passed to the edit screen to name the gesture
			// being changed.
			i.putExtra("change_gesture_name", item.getCreateTimeString());
			adapter.context.startActivity(i);
			break;
		case 1:
			GestureUtils.startChooser(adapter.context);	
			break;
		case 2:
			DiyGestureManager.getInstance(adapter.context).deleteGesture(item);
			// After the delete, the selection is cleared before refreshing, so no menu grid
			// reappears on a shifted row.
			adapter.setSelectedPosition(-1);
			if(adapter.listener != null) {
				adapter.listener.onListChanged();
			}
			adapter.notifyDataSetChanged(); // 触发刷新list
			break;
		case 3:
			int y = LauncherApplication.getScreenHeight();
			int x = LauncherApplication.getScreenWidth();
			// Zero-size bounds at the bottom centre of the screen, e.g. 1080x1920 gives Rect(540,
			// 1920, 540, 1920). The adapter's context must be an Activity for the casts here.
			Rect sourceBounds = new Rect(x / 2, y, x / 2, y);
			item.perform(sourceBounds, (Activity)adapter.context);
			((Activity)adapter.context).finish();
			break;
		}
	}

}
