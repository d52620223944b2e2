/*
 * Holds a fixed set of icons, backgrounds and lines plus one font colour in two string-keyed maps
 * seeded with built-in defaults. useCompatibleResources swaps three of the drawables, and
 * loadFromXml overrides entries from the theme's Menu section. After that, the getters read single
 * keys.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.value.ThemeValueType;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SettingMenuTheme {

	final ShareThemeConfig bundle;
	
	private HashMap drawables;
	private HashMap colors;
	
	/**
	 * Seeds twelve drawables and one colour, so each named getter returns a value before any theme
	 * is loaded.
	 */
	public SettingMenuTheme(ShareThemeConfig themeBundle) {
		bundle = themeBundle;
		drawables = new HashMap();
		colors = new HashMap();
		
		drawables.put("background", new ThemeDrawable(R.drawable.setting_bg));
		drawables.put("add", new ThemeDrawable(R.drawable.setting_add));
		drawables.put("wallpaper", new ThemeDrawable(R.drawable.setting_wallpaper));
		drawables.put("widget", new ThemeDrawable(R.drawable.setting_widget));
		drawables.put("feedback", new ThemeDrawable(R.drawable.setting_feedback));
		drawables.put("screen_edit", new ThemeDrawable(R.drawable.setting_screenedit));
		drawables.put("launcher", new ThemeDrawable(R.drawable.setting_launcher));
		drawables.put("system", new ThemeDrawable(R.drawable.setting_system));
		drawables.put("individuation", new ThemeDrawable(R.drawable.setting_individuation));
		drawables.put("line", new ThemeDrawable(R.drawable.setting_line));
		drawables.put("line_v", new ThemeDrawable(R.drawable.setting_line_v));
		drawables.put("item_select_bg", new ThemeDrawable(R.drawable.search_dialog_enter));
		
		colors.put("font_color", new ThemeValue(ThemeValueType.color, Integer.valueOf(-1)));
	}

	/**
	 * Returns null for an absent key; the named getters below either call this or read the same
	 * map directly.
	 */
	public ThemeDrawable getDrawable(String key) {
		return (ThemeDrawable)drawables.get(key);
	}
	
	/**
	 * Only the background and the two line drawables change; the icons, the select background and
	 * the font colour stay as they are.
	 */
	public void useCompatibleResources() {
		drawables.put("background", new ThemeDrawable(R.drawable.compatible_theme_setting_bg));
		drawables.put("line", new ThemeDrawable(R.drawable.compatible_theme_setting_line));
		drawables.put("line_v", new ThemeDrawable(R.drawable.compatible_theme_setting_line_v));
	}
	
	/**
	 * Reads Image and colour tags until the closing Menu tag. There is no Selector branch, so
	 * Selector elements in this section are not stored.
	 */
	public void loadFromXml(String themePackage, XmlPullParser xmlPullParser) {
		if(xmlPullParser == null) {
			return;
		}
		
		// Any exception is swallowed, leaving whatever was parsed before it in the maps.
		try {
			String tag = null;
			while(xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				tag = xmlPullParser.getName();
				if(tag == null) {
					continue;
				}
				switch(xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG:
					if("Image".equals(tag)) {
						ThemeDrawable.parse(themePackage, xmlPullParser, drawables);
					} else if(ThemeValue.isColorTag(tag)) {
						ThemeValue.parse(themePackage, xmlPullParser, colors);
					}
					break;
				case XmlPullParser.END_TAG:
					if(tag.equals("Menu")) {
						return;
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}
	
	public ThemeDrawable getBackground() {
		return getDrawable("background");
	}
	
	public ThemeDrawable getAddIcon() {
		return getDrawable("add");
	}
	
	public ThemeDrawable getWallpaperIcon() {
		return getDrawable("wallpaper");
	}
	
	public ThemeDrawable getWidgetIcon() {
		return getDrawable("widget");
	}
	
	public ThemeDrawable getFeedbackIcon() {
		return getDrawable("feedback");
	}
	
	public ThemeDrawable getScreenEditIcon() {
		return getDrawable("screen_edit");
	}
	
	public ThemeDrawable getLauncherIcon() {
		return getDrawable("launcher");
	}
	
	public ThemeDrawable getSystemIcon() {
		return getDrawable("system");
	}
	
	public ThemeDrawable getIndividuationIcon() {
		return getDrawable("individuation");
	}
	
	/**
	 * Reads the map directly, which gives the same result as getDrawable with this key.
	 */
	public ThemeDrawable getLineIcon() {
		return (ThemeDrawable) drawables.get("line");
	}
	
	public ThemeDrawable getLineVerticalIcon() {
		return (ThemeDrawable) drawables.get("line_v");
	}
	
	public ThemeDrawable getItemSelectBackground() {
		return (ThemeDrawable) drawables.get("item_select_bg");
	}
	
	/**
	 * font_color is the only colour key seeded, and this class has no getter for any other key in
	 * colors.
	 */
	public ThemeValue getFontColor() {
		return (ThemeValue) colors.get("font_color");
	}
}
