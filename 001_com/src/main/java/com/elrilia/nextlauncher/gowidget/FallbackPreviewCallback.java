package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

/**
 * If the named preview fails, the style's previewResId is decoded from the widget package instead.
 * The result, which may still be null, is cached either way.
 */
class FallbackPreviewCallback implements BitmapLoadCallback {
	final WidgetListAdapter adapter;
	final WidgetItem item;

	FallbackPreviewCallback(WidgetListAdapter widgetlistadapter, WidgetItem goWidgetItem) {
		adapter = widgetlistadapter;
		item = goWidgetItem;
	}

	public void onBitmapLoaded(Bitmap bitmap, String url) {
		Bitmap bitmap1 = bitmap;
		// Fall back to the preview resource of the widget package
		if (bitmap == null)
			bitmap1 = adapter.grid.decodePreview(item.pluginInfo.packageName, item.layoutInfo.layoutId,
					WidgetGridView.sPreviewWidth, adapter.grid.previewHeight);
		adapter.grid.cachePreview(item, bitmap1);
	}
}
