/*
 * Marker interface for skin theme items, with one shared static helper that updates, by the tag's
 * id, an item already in the given map.
 */
package com.elrilia.theme.element;

import com.elrilia.theme.value.ThemeItem;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Marks the theme items of the skin classes (images, selectors, values, models).
 */
public interface ThemeElement {

	/**
	 * Updates the item already registered under the tag's "id".
	 */
	public static void parseItem(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}
}
