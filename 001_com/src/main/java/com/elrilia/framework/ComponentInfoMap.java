/*
 * Supplies the component-to-resource-id map and picks its source by a static mode flag. In normal
 * mode it lazily parses common_component_info_key.xml from the app's own package into a static
 * map, using each item's component and id attributes. Once AppFilterLoader turns app-filter mode
 * on, getComponentMap returns the loader's current theme map instead. It keeps doing so until
 * setAppFilterMode(false) is called.
 */
package com.elrilia.framework;

import android.content.Context;


import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 组件与资源id的对应表
 */
public class ComponentInfoMap {

	// 组件信息map
	private static HashMap componentMap = new HashMap();
	// 是否使用主题apk适用的componentmap，true为主题，false为系统需用到的
	private static boolean appFilterMode = false;
	
	public static HashMap getComponentMap() {
		if (appFilterMode) {
			return AppFilterLoader.getFilterMap(null);
		} else {
			// An empty map means not yet loaded, so a file with no usable items is parsed again on
			// every call.
			if (componentMap.size() == 0) {
				// 初始化componentmap
				loadComponents(LauncherApplication.getContext(), componentMap);
			}
			return componentMap;
		}
	}
	
	/**
	 * init组件信息
	 * @param context
	 * @param components
	 */
	private static void loadComponents(Context context, Map components) {
		if (components == null || context == null) {
			return;
		}
		XmlPullParser parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, context.getPackageName(), "common_component_info_key.xml");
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
							String resId = parser.getAttributeValue(null, "id");
							if (component != null && resId != null) {
								components.put(component, resId);
							}
						}
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static void setAppFilterMode(boolean flag) {
		appFilterMode = flag;
	}
	
}
