/*
 * Receives a loaded preview bitmap for one widget item, wraps it as a GL drawable and stores it in
 * the grid's shared preview map under the key fixed at construction. It then redraws the item. A
 * null bitmap makes the grid load its default preview instead. Nothing happens once the grid has
 * no host.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class CachePreviewCallback implements BitmapLoadCallback {
	final WidgetListAdapter adapter;
	final String cacheKey;
	final WidgetItem item;

	CachePreviewCallback(WidgetListAdapter widgetlistadapter, WidgetItem goWidgetItem, String key) {
		adapter = widgetlistadapter;

		item = goWidgetItem;

		cacheKey = key;
	}

	public void onBitmapLoaded(Bitmap bitmap, String s) {
		if (adapter.grid.host == null) {
			return;
		} else {
			if (bitmap == null) {
				adapter.grid.loadDefaultPreview(item);
				adapter.grid.refreshItem(item);
			} else if (adapter.grid.previewDrawables != null) {
				// Locks the shared map so completions arriving together do not write to it at the
				// same time.
				synchronized (adapter.grid.previewDrawables) {
					adapter.grid.previewDrawables.put(cacheKey, GLDrawable.getDrawable(new BitmapDrawable(adapter.grid.getResources(), bitmap)));
				}
				adapter.grid.refreshItem(item);
			}
			return;
		}
	}
}
