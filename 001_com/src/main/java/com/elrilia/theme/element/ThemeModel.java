/*
 * Skin wrapper over the model theme item: it marks the item as a ThemeElement, and its static
 * parseModel updates, by the tag's id, an entry already in the map.
 */
package com.elrilia.theme.element;

import com.elrilia.theme.value.ModelThemeItem;
import com.elrilia.theme.value.ThemeItem;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 3D model item of the skin classes.
 */
public class ThemeModel extends ModelThemeItem implements ThemeElement {

	public ThemeModel(String name) {
		super(name);
	}

	public static void parseModel(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}
}
