/*
 * Paths on external storage, all anchored at the launcher folder under the storage root.
 */
package com.elrilia.util;

import android.os.Environment;

/**
 * Where the launcher keeps its files on external storage.
 */
public class StorageConstants {

	/**
	 * Read once when the class loads; a later change of the storage root is not seen.
	 */
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();

	/**
	 * The launcher's folder, ending in "/".
	 */
	public static final String ROOT_DIR = SDCARD_ROOT + "/NextLauncher/";

	/**
	 * Folder names under ROOT_DIR, without a trailing "/".
	 */
	public static final String ICON_DIR = "icon";
	public static final String BACKUP_DIR = "backup";

	public static final String DATABASE_DIR = "database";
	/**
	 * Full paths, unlike the bare names above.
	 */
	public static final String RECOMMEND_PATH = ROOT_DIR + "recommend/";
	public static final String WIDGET_DIR = ROOT_DIR + "widget/";
	/**
	 * Also relative to ROOT_DIR, but these end in a slash.
	 */
	public static final String GESTURE_PATH = "gesture/";
	public static final String LOG_SUBDIR = "log/";
	public static final String RENEWAL_FILE = ROOT_DIR + "renewal.dat";
}
