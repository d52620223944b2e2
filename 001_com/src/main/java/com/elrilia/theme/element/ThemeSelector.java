/*
 * Skin wrapper over the state list theme item. The three static helpers are identical: each
 * updates the map entry named by the tag's id through ThemeItem.applyById.
 */
package com.elrilia.theme.element;

import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ThemeItem;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * State list item of the skin classes.
 */
public class ThemeSelector extends StateListThemeItem implements ThemeElement {

	/**
	 * No default resource id, unlike the other constructor; StateSelector fills its states.
	 */
	public ThemeSelector() {
	}

	public ThemeSelector(int resourceId) {
		super(resourceId);
	}

	public static void parse(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	public static void parseSelector(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	public static void putSelector(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}
}
