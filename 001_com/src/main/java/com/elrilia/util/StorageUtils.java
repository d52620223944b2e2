/*
 * Empties the internal and external cache folders. The folders themselves are kept, and each entry
 * in them is deleted through FileUtil.
 */
package com.elrilia.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage.
 */
public class StorageUtils {

	/**
	 * Deletes what the app keeps in its cache folders, internal and external.
	 */
	public static void clearCache(Context context) {
		clearFolder(context.getCacheDir());
		clearFolder(context.getExternalCacheDir());
	}

	private static void clearFolder(File folder) {
		// A missing external folder or a failed listing both give null and leave nothing to
		// delete.
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			FileUtil.deleteRecursively(file);
		}
	}
}
