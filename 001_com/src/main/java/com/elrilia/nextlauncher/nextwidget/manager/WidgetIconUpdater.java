/*
 * Main-thread step that sets the bitmap prepared by WidgetIconCallback on that callback's
 * ImageView.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import android.graphics.Bitmap;

class WidgetIconUpdater implements Runnable {
	final WidgetIconCallback callback;
	final Bitmap bitmap;

	WidgetIconUpdater(WidgetIconCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		callback.iconView.setImageBitmap(bitmap);
	}
}
