/*
 * Base class for theme items that are configured from theme XML tags. Its static helpers either
 * update existing items looked up by the tag's id, or create ImageThemeItems and put them into a
 * map or list. Each helper sets the item's packageName before calling its parse method, because
 * the parse methods copy packageName into the underlying values. applyAttributes maps attribute
 * names onto ThemeValues, so a multi-state item is themed one attribute at a time.
 */
package com.elrilia.theme.value;

import com.elrilia.framework.ComponentInfoMap;
import com.elrilia.framework.ThemeManager;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class ThemeItem {
	
	/**
	 * Stays the app's own package until a helper assigns the theme package.
	 */
	public String packageName = ThemeManager.SELF_PACKAGE;
	
	public static void applyById(String packageName, XmlPullParser parser, Map items) {
		if (parser != null && items != null) {
			String id = parser.getAttributeValue(null, "id");
			if (id != null) {
				// Ids with no registered item are ignored, so only items known in advance can be
				// themed this way.
				ThemeItem item = (ThemeItem) items.get(id);
				if (item != null) {
					item.packageName = packageName;
					item.parseAttributes(parser);
				}
			}
		}
	}
	
	public static void createById(String packageName, XmlPullParser parser, Map items) {
		if (parser != null && items != null) {
			String id = parser.getAttributeValue(null, "id");
			if (id != null){
				ImageThemeItem item = new ImageThemeItem(-1);
				// A later tag with the same id replaces the earlier item in the map.
				items.put(id, item);
				if(item != null){
					item.packageName = packageName;
					item.parseAttributes(parser);
				}
			}
		}
	}
	
	public static void createByDrawable(String packageName, XmlPullParser parser, Map items) {
		if (parser != null && items != null) {
			// The drawable attribute's value is used both as the map key and as the image name.
			String id = parser.getAttributeValue(null, "drawable");
			if (id != null){
				ImageThemeItem item = new ImageThemeItem(-1);
				items.put(id, item);
				if(item != null){
					item.packageName = packageName;
					item.parseAttribute(parser, "drawable");
				}
			}
		}
	}
	
	public static void createByComponent(String packageName, XmlPullParser parser, Map items) {
		if (parser != null && items != null) {
			String id = parser.getAttributeValue(null, "component");
			String src = parser.getAttributeValue(null, "drawable");
			if (id != null && src != null){
				// The component name is translated through ComponentInfoMap, and components
				// without a mapping are skipped; the mapped name becomes the key, and the image
				// comes from the drawable attribute.
				id = (String) ComponentInfoMap.getComponentMap().get(id);
				if (id != null){
					ImageThemeItem item = new ImageThemeItem(-1);
					items.put(id, item);
					if (item != null) {
						item.packageName = packageName;
						item.parseAttribute(parser, "drawable");
					}
				}
			}
		}
	}
	
	public static void addById(String packageName, XmlPullParser parser, ArrayList items){
		// Items are appended in tag order; the id only decides whether an item is created and is
		// not stored.
		if (parser != null && items != null && parser.getAttributeValue(null, "id") != null){
			ImageThemeItem item = new ImageThemeItem(-1);
			item.packageName = packageName;
			items.add(item);
			item.parseAttributes(parser);
		}
	}
	
	public static void addImage(String packageName, XmlPullParser parser, ArrayList items){
		if (parser != null && items != null){
			String id = parser.getAttributeValue(null, "img1");
			if ("iconback".equals(id)){
				id = "id_icon_base_0";
			}
			if ("iconupon".equals(id)){
				id = "id_icon_cover_0";
			}
			// A tag without img1 adds nothing; otherwise the new item takes its image from img1.
			if (id != null){
				ImageThemeItem item = new ImageThemeItem(-1);
				item.packageName = packageName;
				items.add(item);
				item.parseImg1Attribute(parser);
			}
		}
	}
	
	public static void applyAttributes(String packageName, XmlPullParser parser, Map states) {
		if (parser != null && states != null) {
			int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String attrName = parser.getAttributeName(i);
				// The id attribute names the item itself, so it is never treated as a state. Every
				// other attribute whose name is a key in states sets that value's name and
				// package; for example, state_pressed="btn_on" makes the pressed entry load btn_on
				// from packageName. Unknown attributes are ignored.
				if (!"id".equals(attrName)) {
					ThemeValue themeValue = (ThemeValue) states.get(attrName);
					if (themeValue != null) {
						String attrValue = parser.getAttributeValue(i);
						if (attrValue != null) {
							themeValue.setPackageName(packageName);
							themeValue.setThemeValue(attrValue);
						}
					}
				}
			}
		}
	}
	
	public abstract void parseAttributes(XmlPullParser tagName);
	
}
