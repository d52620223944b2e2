/*
 * Runnable that fetches the bitmap for url through the static AsyncImageLoader.loadBitmap and
 * gives it, together with cacheKey, to the callback on whatever thread runs the task.
 */
package com.elrilia.nextlauncher.gowidget.online;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

/**
 * Downloads one image on the loader's pool and hands it, with its cache key, to the callback.
 */
class ImageLoadTask implements Runnable {
	final AsyncImageLoader loader;
	final String cacheKey;
	final String url;
	final BitmapLoadCallback callback;

	ImageLoadTask(AsyncImageLoader loader, String cacheKey, String url, BitmapLoadCallback callback) {
		this.loader = loader;
		this.cacheKey = cacheKey;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		// With a null callback the download still happens, but its result is dropped.
		Bitmap bitmap = AsyncImageLoader.loadBitmap(url);
		if (callback != null) {
			callback.onBitmapLoaded(bitmap, cacheKey);
		}
	}
}
