/*
 * Holds themable drawables, one state selector and three colours for the FolderSelectApp section
 * of a theme, in string-keyed maps seeded with built-in defaults. useCompatibleResources and
 * loadFromXml then overwrite entries in those maps. The public getters each read one fixed key
 * through the private find helpers.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.element.StateSelector;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FolderSelectTheme {

	final ShareThemeConfig bundle;

	private HashMap drawables;
	private HashMap selectors;
	private HashMap colors;
	
	/**
	 * Colours here are given as hex strings rather than the integers used by the dock and menu
	 * themes, and the single selector is built from three resource ids.
	 */
	public FolderSelectTheme(ShareThemeConfig themeBundle) {
		bundle = themeBundle;
		drawables = new HashMap();
		selectors = new HashMap();
		colors = new HashMap();
		
		drawables.put("select_dialog_bg", new ThemeDrawable(R.drawable.dialog_bg));
		drawables.put("select_box_bg", new ThemeDrawable(R.drawable.folder_box_bg));
		drawables.put("select_indeicator_line2", new ThemeDrawable(R.drawable.indeicator_line2));
		drawables.put("select_indeicator_line", new ThemeDrawable(R.drawable.indeicator_line));
		drawables.put("select_app_progressbar", new ThemeDrawable(R.drawable.app_progressbar));
		
		colors.put("select_line", new ThemeValue(ThemeValueType.color, "#a4a4a4"));
		colors.put("font_color", new ThemeValue(ThemeValueType.color, "#ffffff"));
		colors.put("button_font_color", new ThemeValue(ThemeValueType.color, "#ffffff"));
		
		selectors.put("select_enter_background", new StateSelector(R.drawable.wuse, R.drawable.search_dialog_enter, R.drawable.search_dialog_enter_background));
	}
	
	private ThemeValue findColor(String key) {
		return (ThemeValue) colors.get(key);
	}
	
	/**
	 * Each find helper returns null when its key is absent, and each public getter below passes
	 * one fixed key to one of them.
	 */
	private ThemeDrawable findDrawable(String key) {
		return (ThemeDrawable) drawables.get(key);
	}

	private ThemeSelector findSelector(String key) {
		return (ThemeSelector) selectors.get(key);
	}
	
	/**
	 * Replaces the box background and both indicator lines; the dialog background, progress bar,
	 * selector and colours keep their current values.
	 */
	public void useCompatibleResources() {
		drawables.put("select_box_bg", new ThemeDrawable(R.drawable.compatible_theme_folder_box_bg));
		drawables.put("select_indeicator_line2", new ThemeDrawable(R.drawable.compatible_theme_indeicator_line2));
		drawables.put("select_indeicator_line", new ThemeDrawable(R.drawable.compatible_theme_indeicator_line));
	}
	
	/**
	 * Parses until the closing FolderSelectApp tag. Only a tag named exactly Color is read as a
	 * colour, not every tag that ThemeValue.isColorTag accepts.
	 */
	public void loadFromXml(String themePackage, XmlPullParser xmlPullParser) {
		if(xmlPullParser == null) {
			return;
		}
		
		try {
			String tag = null;
			// Nameless events are skipped, Image, Selector and Color start tags fill the matching
			// map, and other end tags are ignored until FolderSelectApp closes.
			while(xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				tag = xmlPullParser.getName();
				if(tag == null) {
					continue;
				}
				switch(xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG:
					if("Image".equals(tag)) {
						ThemeDrawable.parse(themePackage, xmlPullParser, drawables);
					} else if("Selector".equals(tag)) {
						ThemeSelector.parse(themePackage, xmlPullParser, selectors);
					} else if("Color".equals(tag)) {
						ThemeValue.parse(themePackage, xmlPullParser, colors);
					}
					break;
				case XmlPullParser.END_TAG:
					if(tag.equals("FolderSelectApp")) {
						return;
					}
					break;
				}
			}
		} catch (Exception e) {
			// A failure prints its stack trace and ends parsing, keeping the entries already
			// stored.
			e.printStackTrace();
		}	
	}
	
	/**
	 * Hands out the live drawables map, so changes made through it affect every drawable getter in
	 * this class.
	 */
	public synchronized Map getDrawables() {
		if(drawables == null) {
			drawables = new HashMap();
		}
		return drawables;
	}
	
	public ThemeDrawable getDialogBackground() {
		return findDrawable("select_dialog_bg");
	}
	
	public ThemeDrawable getBoxBackground() {
		return findDrawable("select_box_bg");
	}
	
	public ThemeDrawable getIndicatorLine2() {
		return findDrawable("select_indeicator_line2");
	}
	
	public ThemeDrawable getIndicatorLine() {
		return findDrawable("select_indeicator_line");
	}
	
	public ThemeDrawable getAppProgressBar() {
		return findDrawable("select_app_progressbar");
	}
	
	public ThemeSelector getEnterBackground() {
		return findSelector("select_enter_background");
	}
	
	public ThemeValue getSelectLineColor() {
		return findColor("select_line");
	}

	public ThemeValue getFontColor() {
		return findColor("font_color");
	}

	public ThemeValue getButtonFontColor() {
		return findColor("button_font_color");
	}
}
