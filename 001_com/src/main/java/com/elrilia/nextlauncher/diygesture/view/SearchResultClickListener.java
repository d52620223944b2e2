/*
 * Runs the gesture action of the tapped search result and then closes the recogniser with
 * RESULT_OK.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;

/**
 * 点击搜到的手势搜索结果事件监听器
 *
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final DiyGestureRecogniser recogniser;

	SearchResultClickListener(DiyGestureRecogniser recogniser) {
		this.recogniser = recogniser;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		int y = LauncherApplication.getScreenHeight();
		int x = LauncherApplication.getScreenWidth();
		// Zero-size bounds at the bottom centre of the screen, e.g. 720x1280 gives Rect(360, 1280,
		// 360, 1280).
		final Rect sourceBounds = new Rect(x / 2, y, x / 2, y);
		((GestureItem) recogniser.displayedActions.get(position)).perform(sourceBounds, recogniser);
		recogniser.setResult(Activity.RESULT_OK);
		recogniser.finish();
	}
}
