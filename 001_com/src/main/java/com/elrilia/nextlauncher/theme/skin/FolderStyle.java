/*
 * Holds the folder dialog's themable images, one edit-field selector and two font colors in three
 * maps, and the constructor seeds each map with built-in defaults. loadFrom reads the
 * UserFolderDialog section of a theme's XML and overwrites entries by key. resetCompatible swaps
 * three images for compatible variants. The public getters read single keys through private
 * casting helpers, so they return defaults until a theme or reset replaces them.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.StateSelector;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.value.ThemeValueType;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FolderStyle {

	final ShareThemeConfig host;

	private HashMap drawables;
	private HashMap selectors;
	private HashMap colors;
	
	public FolderStyle(ShareThemeConfig host) {
		this.host = host;
		drawables = new HashMap();
		selectors = new HashMap();
		colors = new HashMap();
		
		drawables.put("dialog_bg", new ThemeDrawable(R.drawable.dialog_bg));
		drawables.put("folder_box_bg", new ThemeDrawable(R.drawable.folder_box_bg));
		drawables.put("folder_add_icon", new ThemeDrawable(R.drawable.folder_add_icon));
		drawables.put("indeicator_line2", new ThemeDrawable(R.drawable.indeicator_line2));
		drawables.put("indeicator_line", new ThemeDrawable(R.drawable.indeicator_line));
		drawables.put(
				"appdrawer_border_bg",
				new ThemeDrawable(R.drawable.appdrawer_border_bg));
		drawables.put(
				"sort_letter",
				new ThemeDrawable(R.drawable.folder_sort_by_letter));
		drawables.put(
				"sort_time_far",
				new ThemeDrawable(R.drawable.folder_sort_by_time_far));
		drawables.put(
				"sort_time_near",
				new ThemeDrawable(R.drawable.folder_sort_by_time_near));
		drawables.put(
				"sort_letter_select",
				new ThemeDrawable(R.drawable.folder_sort_by_letter_select));
		drawables.put(
				"sort_time_far_select",
				new ThemeDrawable(R.drawable.folder_sort_by_time_far_select));
		drawables.put(
				"sort_time_near_select",
				new ThemeDrawable(R.drawable.folder_sort_by_time_near_select));
		
		// Built with the three-id StateSelector constructor; a theme Selector tag that uses this
		// key replaces it.
		selectors.put(
				"search_dialog_edit_selector",
				new StateSelector(R.drawable.folder_edit_bg,
							R.drawable.search_dialog_edit_enter,
							R.drawable.search_dialog_edit_selector));

		drawables.put("folder_icon", new ThemeDrawable(R.drawable.folder_icon));
		drawables.put("folder_icon_face", new ThemeDrawable(
				R.drawable.folder_icon_face));
		
		// Colors are stored as ThemeValue color strings, and both default to #ffffff.
		colors.put("font_color", new ThemeValue(ThemeValueType.color, "#ffffff"));
		colors.put("folder_edit_font_color", new ThemeValue(ThemeValueType.color, "#ffffff"));
	}

	/**
	 * A missing key yields null, and a value of another type makes the cast throw.
	 */
	private ThemeDrawable getImage(String key) {
		return (ThemeDrawable) drawables.get(key);
	}

	private ThemeSelector getSelector(String key) {
		return (ThemeSelector) selectors.get(key);
	}
	
	private ThemeValue getColor(String key) {
		return (ThemeValue) colors.get(key);
	}

	/**
	 * Replaces only folder_box_bg and the two indicator lines; if it runs after loadFrom, it
	 * discards the theme's entries for those three keys.
	 */
	public void resetCompatible() {

		drawables.put(
				"folder_box_bg",
				new ThemeDrawable(R.drawable.compatible_theme_folder_box_bg));
		
		drawables.put(
				"indeicator_line2",
				new ThemeDrawable(R.drawable.compatible_theme_indeicator_line2));
		
		drawables.put(
				"indeicator_line",
				new ThemeDrawable(R.drawable.compatible_theme_indeicator_line));
	}

	/**
	 * Reads on from the parser's current position and routes Image, Selector and Color start tags
	 * into drawables, selectors and colors. It stops at the UserFolderDialog end tag or at
	 * END_DOCUMENT (next() returning 1). Other tags are skipped; an exception prints its trace and
	 * leaves earlier entries in place.
	 */
	public void loadFrom(String packageName, XmlPullParser xmlpullparser) {
		if (xmlpullparser != null)
			try {
				String tagName;
				do {
					if (xmlpullparser.next() == 1)
						break;
					tagName = xmlpullparser.getName();
					// getName() is null for text and other non-tag events, so only tags reach the
					// switch.
					if (tagName != null)
						switch (xmlpullparser.getEventType()) {						
						case XmlPullParser.START_TAG:
							if ("Image".equals(tagName)) {
								ThemeDrawable.parseImage(packageName, xmlpullparser, drawables);
							} else if ("Selector".equals(tagName)) {
								ThemeSelector.parseSelector(packageName, xmlpullparser, selectors);
							} else if ("Color".equals(tagName)) {
								ThemeValue.parseValue(packageName, xmlpullparser, colors);
							}
							break;
						case XmlPullParser.END_TAG:
							// stop at the end of this section
							if (tagName.equals("UserFolderDialog"))
								return;
							break;
						}
				} while (true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}

	/**
	 * Returns the live map, so a caller's changes show through every image getter.
	 */
	public synchronized Map getImages() {
		if (drawables == null)
			drawables = new HashMap();
		return drawables;
	}
	
	/**
	 * Each image getter returns whatever is stored under its key: the constructor default, or a
	 * theme entry parsed under the same key.
	 */
	public ThemeDrawable getFolderIcon() {
		return getImage("folder_icon");
	}
	
	public ThemeDrawable getFolderIconFace() {
		return getImage("folder_icon_face");
	}
	
	public ThemeDrawable getFolderBox() {
		return getImage("folder_box_bg");
	}
	
	public ThemeDrawable getFolderAdd() {
		return getImage("folder_add_icon");
	}
	
	public ThemeDrawable getIndicatorLine2() {
		return getImage("indeicator_line2");
	}

	public ThemeDrawable getIndicatorLine() {
		return getImage("indeicator_line");
	}

	public ThemeDrawable getAppDrawerBorder() {
		return getImage("appdrawer_border_bg");
	}
	
	public ThemeDrawable getSortTimeFar() {
		return getImage("sort_time_far");
	}
	
	public ThemeDrawable getSortTimeNear() {
		return getImage("sort_time_near");
	}
	
	public ThemeDrawable getSortLetter() {
		return getImage("sort_letter");
	}

	/**
	 * Reads the selectors map, so only Selector tags in loadFrom change this result.
	 */
	public ThemeSelector getEditSelector() {
		return getSelector("search_dialog_edit_selector");
	}
	/**
	 * Both color getters read the colors map, and after construction only Color tags in loadFrom
	 * change it.
	 */
	public ThemeValue getFontColor() {
		return getColor("font_color");
	}
	public ThemeValue getFolderEditFontColor() {		
		return getColor("folder_edit_font_color");
	}
}
