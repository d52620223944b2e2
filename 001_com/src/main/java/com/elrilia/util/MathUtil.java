package com.elrilia.util;

import android.graphics.Color;

/**
 * Number and value conversions.
 */
public class MathUtil {

	public static int round(float value) {
		return Math.round(value);
	}

	public static String toStringValue(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Parses "#rrggbb", "#aarrggbb" or a decimal color value.
	 * 
	 * @return 0 for null or unparseable text
	 */
	public static int parseColor(String value) {
		if (value == null) {
			return 0;
		}
		try {
			if (value.startsWith("#")) {
				return Color.parseColor(value);
			}
			return (int) Long.parseLong(value);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
