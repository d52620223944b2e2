/*
 * Bitmap load callback that passes the loaded preview on to the grid's setItemIcon for its item,
 * unchanged even when it is null.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class IconUpdateCallback implements BitmapLoadCallback {

	final WidgetAdapter adapter;

	final WidgetItem item;

	IconUpdateCallback(WidgetAdapter adapter, WidgetItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		adapter.gridView.setItemIcon(item, bitmap);
	}

}
