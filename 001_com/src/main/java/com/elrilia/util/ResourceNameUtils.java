/*
 * Both lookups always return the empty string, whatever package is passed, so callers' style names
 * stay unprefixed.
 */
package com.elrilia.util;

/**
 * The prefix a widget package puts before its style array names ("stylepreviewlist" ...). Which
 * packages used a prefix is not known here, so every package gets the plain names.
 */
public class ResourceNameUtils {

	public static String getStylePrefix(String packageName) {
		return "";
	}

	public static String getNewStylePrefix(String packageName) {
		return getStylePrefix(packageName);
	}
}
