/*
 * A singleton entry point for item icons. It chooses between the cached file and a network load,
 * and wraps the caller's callback so that downloaded icons are written back to disk.
 */
package com.elrilia.nextlauncher.gowidget.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.elrilia.nextlauncher.gowidget.online.AsyncImageLoader;
import com.elrilia.util.FileUtil;

/**
 * Gets the icons of items still to be downloaded: from the file at the item's icon path when it
 * is there, else from its icon url through AsyncImageLoader; a downloaded icon is kept at the icon
 * path for the next time.
 */
public class IconDownloader {
	private static IconDownloader instance;

	private IconDownloader() {
	}

	public static synchronized IconDownloader getInstance() {
		if (instance == null) {
			instance = new IconDownloader();
		}
		return instance;
	}

	/**
	 * The callback gets the bitmap, or null when neither the file nor the url gives one, with the
	 * url. A file is read at once; a download is told later, on the loader's thread.
	 */
	public void requestIcon(String iconPath, String iconUrl, BitmapLoadCallback callback) {
		// A file that exists but does not decode falls through to the url, exactly as if it were
		// absent.
		if (iconPath != null && FileUtil.fileExists(iconPath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			if (bitmap != null) {
				if (callback != null) {
					callback.onBitmapLoaded(bitmap, iconUrl);
				}
				return;
			}
		}
		// With no usable file and no url, the callback gets null at once.
		if (iconUrl == null || iconUrl.length() == 0) {
			if (callback != null) {
				callback.onBitmapLoaded(null, iconUrl);
			}
			return;
		}
		// The url is passed to the loader twice. IconSaveCallback writes the result to iconPath
		// before passing it on.
		AsyncImageLoader.getInstance().load(iconUrl, iconUrl, new IconSaveCallback(iconPath, iconUrl, callback));
	}
}
