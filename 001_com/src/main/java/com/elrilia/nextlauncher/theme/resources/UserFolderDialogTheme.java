/*
 * Keeps the folder dialog's images, edit-box selector and text colors in three string-keyed maps,
 * seeded with built-in drawables and white text at construction. parseTheme overwrites entries
 * from a theme's XML, sorting Image, Selector and Color elements into the matching map, while
 * applyCompatibleTheme swaps three images for compatible-theme versions. Getters read the current
 * entry by a fixed key, so they see whatever the last parse or swap stored.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserFolderDialogTheme {
	final ShareThemeConfig context;

	private HashMap drawables;
	private HashMap selectors;
	/**
	 * Raw map of key to ValueThemeItem colors, which default to hex strings.
	 */
	private HashMap colors;

	public UserFolderDialogTheme(ShareThemeConfig p) {
		context = p;
		drawables = new HashMap();
		selectors = new HashMap();
		colors = new HashMap();
		drawables.put("dialog_bg", new ImageThemeItem(R.drawable.dialog_bg));
		drawables.put("folder_box_bg", new ImageThemeItem(R.drawable.folder_box_bg));
		drawables.put("folder_add_icon", new ImageThemeItem(R.drawable.folder_add_icon));
		drawables.put("indeicator_line2", new ImageThemeItem(R.drawable.indeicator_line2));
		drawables.put("indeicator_line", new ImageThemeItem(R.drawable.indeicator_line));
		drawables.put("appdrawer_border_bg", new ImageThemeItem(R.drawable.appdrawer_border_bg));
		drawables.put("sort_letter", new ImageThemeItem(R.drawable.folder_sort_by_letter));
		drawables.put("sort_time_far", new ImageThemeItem(R.drawable.folder_sort_by_time_far));
		drawables.put("sort_time_near", new ImageThemeItem(R.drawable.folder_sort_by_time_near));
		drawables.put("sort_letter_select", new ImageThemeItem(R.drawable.folder_sort_by_letter_select));
		drawables.put("sort_time_far_select", new ImageThemeItem(R.drawable.folder_sort_by_time_far_select));
		drawables.put("sort_time_near_select", new ImageThemeItem(R.drawable.folder_sort_by_time_near_select));
		selectors.put("search_dialog_edit_selector", new ButtonThemeItem(R.drawable.folder_edit_bg,
						R.drawable.search_dialog_edit_enter, R.drawable.search_dialog_edit_selector));

		drawables.put("folder_icon", new ImageThemeItem(R.drawable.folder_icon));
		drawables.put("folder_icon_face", new ImageThemeItem(R.drawable.folder_icon_face));


		colors.put("font_color", new ValueThemeItem(ThemeValueType.color, "#ffffff"));
		colors.put("folder_edit_font_color", new ValueThemeItem(ThemeValueType.color, "#ffffff"));
	}

	/**
	 * Replaces the box background and both indicator lines; if this runs after parseTheme, it
	 * replaces any values the parse stored for those keys.
	 */
	public void applyCompatibleTheme() {
		drawables.put("folder_box_bg", new ImageThemeItem(
				R.drawable.compatible_theme_folder_box_bg));
		drawables.put("indeicator_line2", new ImageThemeItem(
				R.drawable.compatible_theme_indeicator_line2));
		drawables.put("indeicator_line", new ImageThemeItem(
				R.drawable.compatible_theme_indeicator_line));
	}

	/**
	 * Synchronized accessor that returns the live drawables map, not a copy, so changes made
	 * through it affect every getter; the constructor already creates the map, so the null branch
	 * is only a guard.
	 */
	synchronized public Map getDrawables() {
		if (drawables == null) {
			drawables = new HashMap();
		}
		return drawables;
	}

	public ImageThemeItem getFolderIcon() {
		return findDrawable("folder_icon");
	}

	public ImageThemeItem getFolderIconFace() {
		return findDrawable("folder_icon_face");
	}

	public ImageThemeItem getFolderBoxBg() {
		return findDrawable("folder_box_bg");
	}

	public ImageThemeItem getFolderAddIcon() {
		return findDrawable("folder_add_icon");
	}

	/**
	 * The map key is spelled indeicator_line2 although the method says Indicator, so lookups and
	 * puts must use the key's spelling.
	 */
	public ImageThemeItem getIndicatorLine2() {
		return findDrawable("indeicator_line2");
	}

	public ImageThemeItem getIndicatorLine() {
		return findDrawable("indeicator_line");
	}

	public ImageThemeItem getAppDrawerBorderBg() {
		return findDrawable("appdrawer_border_bg");
	}
	
	public ImageThemeItem getSortTimeFar() {
		return findDrawable("sort_time_far");
	}
	
	public ImageThemeItem getSortTimeNear() {
		return findDrawable("sort_time_near");
	}
	
	public ImageThemeItem getSortLetter() {
		return findDrawable("sort_letter");
	}

	public StateListThemeItem getSearchDialogEditSelector() {
		return findSelector("search_dialog_edit_selector");

	}

	public ValueThemeItem getFontColor() {

		return findColor("font_color");
	}

	public ValueThemeItem getFolderEditFontColor() {
		return findColor("folder_edit_font_color");
	}

	/**
	 * Each finder returns null for an absent key and throws ClassCastException when the entry has
	 * another type.
	 */
	private ImageThemeItem findDrawable(String key) {
		return (ImageThemeItem) drawables.get(key);
	}

	private StateListThemeItem findSelector(String key) {
		return (StateListThemeItem) selectors.get(key);
	}

	private ValueThemeItem findColor(String key) {
		return (ValueThemeItem) colors.get(key);
	}

	/**
	 * Advances from the parser's current position until the UserFolderDialog end tag or the end of
	 * the document, passing each Image, Selector or Color start tag with its matching map to that
	 * item type's applyById; a null parser is ignored.
	 */
	public void parseTheme(String pkgName, XmlPullParser parser) {
		if (parser != null) {
			try {

				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String elementName = parser.getName();
					// Events without a name, such as text, are skipped.
					if (elementName == null) {
						continue;
					}
					switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:


						if ("Image".equals(elementName)) {
							ImageThemeItem.applyById(pkgName, parser, drawables);
						} else if ("Selector".equals(elementName)) {
							StateListThemeItem
									.applyById(pkgName, parser, selectors);
						} else if ("Color".equals(elementName)) {
							ValueThemeItem.applyById(pkgName, parser, colors);
						}
						break;
					case XmlPullParser.END_TAG:
						// Returning here leaves the rest of a larger theme document for the caller
						// to read.
						if (elementName.equals("UserFolderDialog")) {
							return;
						}
						break;
					}
				}
			} catch (Exception e) {
				// The failure is printed and ends the parse; entries applied before it stay in the
				// maps.
				e.printStackTrace();
			}
		}

	}

}
