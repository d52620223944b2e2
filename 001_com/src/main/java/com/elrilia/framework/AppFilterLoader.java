/*
 * Builds and caches, per theme package, a map from component strings to resource names read from a
 * theme's appfilter.xml and common_component_info_key.xml. getFilterMap is the entry point: it
 * reuses the static map until a different non-null package is requested, then clears it and
 * refills it through loadXml. Every call also switches ComponentInfoMap into app-filter mode, so
 * later ComponentInfoMap.getComponentMap calls return this cache instead of its own map.
 */
package com.elrilia.framework;

import android.content.Context;

import com.elrilia.theme.ThemeConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于为图标主题中读取appfilter.xml文件
 * 
 */
public class AppFilterLoader {

	private static HashMap filterMap = new HashMap();
	private static String themePackage = null;

	/**
	 * A null package keeps whatever theme is cached: after getFilterMap("a"), getFilterMap(null)
	 * returns a's entries. An empty map counts as not loaded and is parsed again on every call.
	 */
	public static HashMap getFilterMap(String themepkg) {
		if (themepkg != null && !themepkg.equals(themePackage)) {
			filterMap.clear();
			themePackage = themepkg;
		}
		if (filterMap.size() == 0) {
			loadXml(LauncherApplication.getContext(), themepkg, filterMap, "appfilter.xml");
			loadXml(LauncherApplication.getContext(), themepkg, filterMap, "common_component_info_key.xml");
		}
		ComponentInfoMap.setAppFilterMode(true);
		return filterMap;
	}

	/**
	 * Tries the stream-based parser first and openThemeXml second; if both return null, the
	 * current component map is copied in instead. The value attribute depends on the file: id for
	 * the component key file, drawable for appfilter.xml. Items missing either attribute are
	 * skipped. A parse exception stops reading but keeps the entries already added.
	 */
	private static void loadXml(Context context, String pkgname, Map map, String filename) {
		if (map == null || context == null) {
			return;
		}
		InputStream inputStream = ThemeConfigParser.openThemeStream(context, pkgname, filename);
		XmlPullParser parser = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(inputStream);
		if (parser == null) {
			parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, pkgname, filename);
			if (parser == null) {
				map.putAll(ComponentInfoMap.getComponentMap());
			}
		}			
		if (parser != null) {
			try {
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					if (tag == null) {
						continue;
					}

					switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						if ("item".equalsIgnoreCase(tag)) {
							String component = parser.getAttributeValue(null, "component");
							String resname = null;
							if (filename.equals("common_component_info_key.xml")) {
								resname = parser.getAttributeValue(null, "id");
							} else if (filename.equals("appfilter.xml")){
								resname = parser.getAttributeValue(null, "drawable");
							}
								
							if (component != null && resname != null) {
								map.put(component, resname);
							}
						}
						break;
					}
				}
			} catch (Exception e) {
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
