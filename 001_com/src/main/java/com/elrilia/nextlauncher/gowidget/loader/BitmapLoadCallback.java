/*
 * A one-method callback that takes the loaded bitmap and the url it came from.
 */
package com.elrilia.nextlauncher.gowidget.loader;

import android.graphics.Bitmap;

/**
 * Told when a bitmap asked for by url has been loaded; the bitmap is null when loading failed.
 */
public interface BitmapLoadCallback {
	void onBitmapLoaded(Bitmap bitmap, String url);
}
