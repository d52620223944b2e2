/*
 * Skin wrapper over the typed value theme item. Its tag checks and parse helpers forward to the
 * base class. isValueTag and isColorTag give the same answer for any name, and both parse helpers
 * update an existing entry by the tag's id.
 */
package com.elrilia.theme.element;

import com.elrilia.theme.value.ThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Typed value (colour, dimension, string, switch) of the skin classes.
 */
public class ThemeValue extends ValueThemeItem implements ThemeElement {

	public ThemeValue(ThemeValueType valueType, Object defaultValue) {
		super(valueType, defaultValue);
	}

	public ThemeValue(ThemeValueType valueType, String defaultValue) {
		super(valueType, defaultValue);
	}

	public static boolean isValueTag(String name) {
		return isValueType(name);
	}

	/**
	 * Accepts every value type, not only colours.
	 */
	public static boolean isColorTag(String name) {
		return isValueType(name);
	}

	public static void parse(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	public static void parseValue(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}
}
