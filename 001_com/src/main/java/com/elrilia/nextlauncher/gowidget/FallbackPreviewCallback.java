/*
 * Sets a widget item's icon from a loaded preview bitmap. A null result is replaced by the item
 * layout's preview resource, decoded from the plugin package at the grid's cell width and item
 * height, before the icon is set.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class FallbackPreviewCallback implements BitmapLoadCallback {
	final WidgetAdapter adapter;
	final WidgetItem item;

	FallbackPreviewCallback(WidgetAdapter widgetlistadapter, WidgetItem goWidgetItem) {
		adapter = widgetlistadapter;
		item = goWidgetItem;
	}

	public void onBitmapLoaded(Bitmap bitmap, String url) {
		Bitmap bitmap1 = bitmap;
		// Fall back to the preview resource of the widget package
		if (bitmap == null)
			bitmap1 = adapter.gridView.decodeWidgetResource(item.pluginInfo.packageName, item.layoutInfo.previewResId,
					WidgetGridView.CELL_WIDTH, adapter.gridView.itemHeight);
		adapter.gridView.setItemIcon(item, bitmap1);
	}
}
