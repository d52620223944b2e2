/*
 * Runnable that decodes a widget resource named by url at the given size and flags through the
 * grid, then hands the bitmap and url to the callback.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class WidgetBitmapLoadTask implements Runnable {
	final WidgetGridView gridView;
	final String url;
	final int width;
	final int height;
	final int flags;
	final BitmapLoadCallback callback;
	
	WidgetBitmapLoadTask(WidgetGridView gridView, String url, int width, int height,
			int flags, BitmapLoadCallback callback) {
		this.gridView = gridView;
		this.url = url;
		this.width = width;
		this.height = height;
		this.flags = flags;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitmap bmp = gridView.decodeWidgetResource(url, width, height, flags);
		// The callback is also invoked when decoding returns null, so callbacks must handle a null
		// bitmap.
		if (callback != null) {
			callback.onBitmapLoaded(bmp, url);
		}
	}
}
