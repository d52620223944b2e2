/*
 * Holds the icon transform settings for an IconSet in a name-to-value map, which starts with an
 * offset_top of zero. parseTheme reads value elements from a theme's XML into that map, and
 * getOffsetTop returns the stored value unboxed to an int.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class IconTransformTheme {
	final IconSet parent;
	public HashMap values;
	
	public IconTransformTheme(IconSet p) {
		parent = p;
		values = new HashMap();
		values.put("offset_top", new ValueThemeItem(ThemeValueType.dimens, Integer.valueOf(0)));
	}
	
	public int getOffsetTop() {
		return (Integer)((ValueThemeItem)values.get("offset_top")).value;
	}
	
	public void parseTheme(String pkgName, XmlPullParser parser) {
		try {
			if (parser != null) {
				// Stops at the IconTransform end tag so the caller's parser resumes after this
				// section; any exception ends parsing silently, and values already applied stay.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					if (name == null) {
						continue;
					}
					switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						if (ValueThemeItem.isValueType(name)) {
							ValueThemeItem.applyById(pkgName, parser, values);
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("IconTransform")) {
							return;
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}	
	}
}
