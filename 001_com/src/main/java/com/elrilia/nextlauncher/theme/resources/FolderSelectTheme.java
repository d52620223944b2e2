/*
 * Keeps default images, colours and one button selector for the folder app-selection screen in
 * three maps. parse feeds a theme package's Image, Selector and Color tags, with the matching map,
 * to the applyById method of the matching item type. The getters are plain key lookups into images
 * and colors, so they return null for a key that isn't there.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FolderSelectTheme {
	final LauncherThemeSet owner;

	private HashMap<String, ImageThemeItem> images;// HashMaps of named image,
													// color and selector
	private HashMap<String, StateListThemeItem> selectors;
	private HashMap<String, ValueThemeItem> colors;

	public FolderSelectTheme(LauncherThemeSet owner) {
		this.owner = owner;
		images = new HashMap<String, ImageThemeItem>();
		selectors = new HashMap<String, StateListThemeItem>();
		colors = new HashMap<String, ValueThemeItem>();

		images.put("select_dialog_bg", new ImageThemeItem(
				R.drawable.dialog_bg));
		images.put("select_box_bg", new ImageThemeItem(
				R.drawable.folder_box_bg));

		images.put("select_indeicator_line2", new ImageThemeItem(
				R.drawable.indeicator_line2));
		images.put("select_indeicator_line", new ImageThemeItem(
				R.drawable.indeicator_line));
		images.put("select_app_progressbar", new ImageThemeItem(
				R.drawable.app_progressbar));

		colors.put("select_line", new ValueThemeItem(ThemeValueType.color,
				"#a4a4a4"));
		colors.put("font_color", new ValueThemeItem(ThemeValueType.color,
				"#ffffff"));
		colors.put("button_font_color", new ValueThemeItem(ThemeValueType.color,
				"#ffffff"));
		// A ButtonThemeItem made from three drawables is a StateListThemeItem, which lets it sit
		// in selectors beside the parsed Selector entries.
		selectors.put("select_enter_background", new ButtonThemeItem(R.drawable.wuse,
				R.drawable.search_dialog_enter,
				R.drawable.search_dialog_enter_background));
	}

	public ImageThemeItem getSelectDialogBg() {
		return getImage("select_dialog_bg");
	}

	public ImageThemeItem getSelectBoxBg() {
		return getImage("select_box_bg");
	}

	public ImageThemeItem getIndicatorLine2() {
		return getImage("select_indeicator_line2");
	}

	public ImageThemeItem getIndicatorLine() {
		return getImage("select_indeicator_line");
	}

	public ImageThemeItem getAppProgressbar() {
		return getImage("select_app_progressbar");
	}

	public ValueThemeItem getFontColor() {
		return getColor("font_color");
	}

	private ValueThemeItem getColor(String key) {
		return colors.get(key);// color的字典中去获取该key对应的color对象
	}

	private ImageThemeItem getImage(String key) {
		return images.get(key);// drawable的字典中去获取该key对应的drawable对象
	}

	public void parse(String resourceName, XmlPullParser xmlPullParser) {
		// Checked before the try, so a missing resource returns without touching the maps.
		if (xmlPullParser == null) {// 没有主题包中该主题的资源
			return;
		}
		try {
			// next() runs before the first check, so the event the parser starts on is skipped.
			while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				String elementName = xmlPullParser.getName();
				// Unnamed events such as text are skipped.
				if (elementName == null) {
					continue;
				}
				switch (xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG:

					// Tag names are matched case-sensitively, so a tag spelled image or color is
					// ignored.
					if ("Image".equals(elementName)) {
						ImageThemeItem.applyById(resourceName, xmlPullParser,
								images);
					} else if ("Selector".equals(elementName)) {
						StateListThemeItem.applyById(resourceName, xmlPullParser,
								selectors);
					} else if ("Color".equals(elementName)) {
						ValueThemeItem.applyById(resourceName, xmlPullParser,
								colors);
					}
					break;
				case XmlPullParser.END_TAG:
					// Stops at the closing FolderSelectApp tag, so any tags after it are left for
					// the caller's parser.
					if (elementName.equals("FolderSelectApp")) {
						return;// Finished when configuration of folder app
								// selection is ended.
					}
					break;
				default:
					break;
				}
			}

		} catch (Exception ex) {
			// Any parse error ends the loop; entries applied before it stay in the maps.
			ex.printStackTrace();
		}
	}
}
