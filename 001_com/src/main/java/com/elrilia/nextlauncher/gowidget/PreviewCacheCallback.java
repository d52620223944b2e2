/*
 * Callback for a system widget's preview load, keyed by provider plus preview image. A loaded
 * bitmap is wrapped as a GL drawable, cached under that key, and the item is rebound; a null
 * bitmap falls back to the grid's own bitmap loader.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class PreviewCacheCallback implements BitmapLoadCallback {
	final WidgetAdapter adapter;

	final WidgetItem item;

	final String cacheKey;

	PreviewCacheCallback(WidgetAdapter adapter, WidgetItem item,
			String cacheKey) {
		this.adapter = adapter;
		this.item = item;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onBitmapLoaded(Bitmap result, String url) {
		// Once the grid's executor is null, late results are dropped.
		if (adapter.gridView.executor == null) {
			return;
		}
		if (result == null) {
			adapter.gridView.loadPreviewBitmap(item);
			adapter.gridView.loadPreview(item);
		} else if (adapter.gridView.iconCache != null) {
			// Locked because the callback can run from a loader task while getView reads this
			// cache.
			synchronized (adapter.gridView.iconCache) {
				adapter.gridView.iconCache.put(cacheKey,
						GLDrawable.getDrawable(new BitmapDrawable(
								adapter.gridView.getResources(), result)));
			}

			adapter.gridView.loadPreview(item);
		}
	}
}
