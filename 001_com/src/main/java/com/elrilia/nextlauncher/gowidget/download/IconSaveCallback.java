/*
 * A wrapper callback that saves a loaded bitmap as a PNG and then forwards it.
 */
package com.elrilia.nextlauncher.gowidget.download;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.elrilia.util.FileUtil;

/**
 * Keeps a downloaded icon at its icon path, unless the path is the url itself, and passes it on.
 */
class IconSaveCallback implements BitmapLoadCallback {

	final String iconPath;
	final String iconUrl;
	final BitmapLoadCallback callback;

	IconSaveCallback(String iconPath, String iconUrl, BitmapLoadCallback callback) {
		this.iconPath = iconPath;
		this.iconUrl = iconUrl;
		this.callback = callback;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// Nothing is written for a failed load, a missing path, or a path equal to the url.
		if (bitmap != null && iconPath != null && !iconPath.equals(iconUrl)) {
			FileUtil.saveBitmap(bitmap, iconPath, Bitmap.CompressFormat.PNG);
		}
		// The caller is told even when loading failed, receiving the null bitmap and the url the
		// loader reported.
		if (callback != null) {
			callback.onBitmapLoaded(bitmap, url);
		}
	}
}
