/*
 * Forwards each loaded bitmap unchanged to the grid's cachePreview, together with the item this
 * callback was built for, so storing and redrawing are left to the grid.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class DirectImageCallback implements BitmapLoadCallback {
	final WidgetListAdapter adapter;
	final WidgetItem item;

	DirectImageCallback(WidgetListAdapter widgetlistadapter, WidgetItem goWidgetItem) {
		adapter = widgetlistadapter;
		item = goWidgetItem;
	}

	public void onBitmapLoaded(Bitmap bitmap, String s) {
		adapter.grid.cachePreview(item, bitmap);
	}
}
