/*
 * Small conversions between stored database and settings values and Java types, plus rounding and
 * color parsing.
 */
package com.elrilia.util;

import android.graphics.Color;

/**
 * Number and value conversions.
 */
public class MathUtil {

	public static int round(float value) {
		return Math.round(value);
	}

	public static int round(double value) {
		return (int) Math.round(value);
	}

	/**
	 * A boolean as the 1 or 0 that the database stores.
	 */
	public static int toInt(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * A stored 1 or 0 as a boolean: any value but 0 is true.
	 */
	public static boolean toBoolean(int value) {
		return value != 0;
	}

	/**
	 * A boolean as the "1" or "0" that the key/value settings rows hold and read with getInt.
	 */
	public static String toStringValue(boolean value) {
		return String.valueOf(toInt(value));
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
			// Decimal values are read as a long and then cast, so an unsigned color such as
			// 4278190080 becomes the int -16777216 with the same bits.
			return (int) Long.parseLong(value);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
