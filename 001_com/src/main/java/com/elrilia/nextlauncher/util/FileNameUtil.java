/*
 * Derives a file name from a download URL with plain string cuts.
 */
package com.elrilia.nextlauncher.util;

/**
 * File names of downloaded files.
 */
public class FileNameUtil {

	/**
	 * The file name a download URL names: the part after the last "/", without a query, e.g.
	 * "http://host/pic/a1.png?v=2" gives "a1.png". Null for null.
	 */
	public static String fromUrl(String url) {
		if (url == null) {
			return null;
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// With no "/" the index is -1 and the whole string stays; a trailing "/" gives an empty
		// name.
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
