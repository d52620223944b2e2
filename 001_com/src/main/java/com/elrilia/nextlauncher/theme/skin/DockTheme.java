/*
 * Holds the dock's themable resources in three string-keyed maps: drawables, selectors and text
 * colours. The constructor fills them with built-in defaults, and later calls overwrite entries.
 * loadFromXml replaces entries from the theme's XML until the closing Dock tag.
 * useCompatibleResources swaps in alternative textures and the add-line selector. copyDockItems
 * and copyAllFrom pull entries from another DockTheme, each covering a different subset of keys.
 * Readers fetch single entries by key, or the ordered list from getDockDrawables, which is built
 * once from dockItemKeys and then cached.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.element.StateSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DockTheme {

	final ShareThemeConfig bundle;
	
	/**
	 * Fixes the order of the entries returned by getDockDrawables; the constructor gives every key
	 * here a default drawable.
	 */
	private final String[] dockItemKeys;
	
	/**
	 * Built lazily by getDockDrawables and never cleared, so it reflects the drawables map as it
	 * stood at the first call.
	 */
	private List dockItems;
	private HashMap textColors;
	/**
	 * Values are ThemeDrawable objects keyed by resource name; getDrawables hands out this same
	 * map object.
	 */
	private HashMap drawables;
	private HashMap selectors;
	
	/**
	 * Seeds each map with the launcher's built-in resources so the listed keys resolve before any
	 * theme is loaded; the other methods only overwrite these entries.
	 */
	public DockTheme(ShareThemeConfig themeBundle) {
		bundle = themeBundle;
		dockItemKeys = new String[] {
				"dock_1_phone",
				"dock_2_contact",
				"dock_3_menu",
				"dock_4_sms",
				"dock_5_browser",
				"dock_6_menu",
				"dock_add_sys_widget",
				"dock_add_next_widget",
				"dock_add_next_pet",
				"dock_add_shortcut",
				"dock_add_next_shortcut",
				"dock_add_folder",
				"dock_add_app"
		};
		
		textColors = new HashMap();
		drawables = new HashMap();
		selectors = new HashMap();
		
		// These are the portrait and landscape dock backgrounds; loadFromXml and
		// useCompatibleResources both overwrite the landscape one.
		drawables.put("dock_texture", new ThemeDrawable(R.drawable.dock_texture9));
		drawables.put("dock_texture_land", new ThemeDrawable(R.drawable.dock_texture9_2));
		drawables.put("dock_1_phone", new ThemeDrawable(R.drawable.dock_1_phone));
		drawables.put("dock_2_contact", new ThemeDrawable(R.drawable.dock_2_contact));
		drawables.put("dock_3_menu", new ThemeDrawable(R.drawable.dock_3_menu));
		drawables.put("dock_4_sms", new ThemeDrawable(R.drawable.dock_4_sms));
		drawables.put("dock_5_browser", new ThemeDrawable(R.drawable.dock_5_browser));
		drawables.put("dock_6_menu", new ThemeDrawable(R.drawable.dock_6_menu));
		drawables.put("dock_add_localtheme", new ThemeDrawable(R.drawable.dock_add_localtheme));
		drawables.put("dock_icon_edit", new ThemeDrawable(R.drawable.dock_icon_edit));
		drawables.put("dock_custom_gesture", new ThemeDrawable(R.drawable.next_key_custom_gesture));
		drawables.put("dock_theme_mix", new ThemeDrawable(R.drawable.mix_theme_bt));
		drawables.put("dock_icon_effect", new ThemeDrawable(R.drawable.next_key_icon_effect));
		drawables.put("dock_screen_effect", new ThemeDrawable(R.drawable.next_key_screen_effect));
		drawables.put("dock_show_screen_preview", new ThemeDrawable(R.drawable.dock_show_preview));
		drawables.put("dock_show_notification", new ThemeDrawable(R.drawable.dock_show_noti));
		drawables.put("dock_show_starbar", new ThemeDrawable(R.drawable.dock_show_statebar));
		drawables.put("dock_show_dock", new ThemeDrawable(R.drawable.dock_hide_dock));
		drawables.put("dock_show_next_key", new ThemeDrawable(R.drawable.dock_show_nextkey));
		drawables.put("dock_show_nextsetting", new ThemeDrawable(R.drawable.dock_show_setting));
		drawables.put("dock_show_main_screen", new ThemeDrawable(R.drawable.dock_show_main_screen));
		drawables.put("dock_show_main_dock", new ThemeDrawable(R.drawable.dock_show_main_dock));
		drawables.put("dock_no_action", new ThemeDrawable(R.drawable.dock_no_action));
		drawables.put("next_key_cell", new ThemeDrawable(R.drawable.next_key_cell));
		drawables.put("next_key_dock", new ThemeDrawable(R.drawable.next_key_dock));
		drawables.put("next_key_gesture", new ThemeDrawable(R.drawable.next_key_gesture));
		drawables.put("dock_thumb_effect", new ThemeDrawable(R.drawable.next_key_thumb_effect));
		drawables.put("dock_appdraw_part_1", new ThemeDrawable(R.drawable.dock_appdraw_part_1));
		drawables.put("dock_appdraw_part_2", new ThemeDrawable(R.drawable.dock_appdraw_part_2));
		drawables.put("dock_appdraw_part_3", new ThemeDrawable(R.drawable.dock_appdraw_part_3));
		drawables.put("dock_appdraw_part_4", new ThemeDrawable(R.drawable.dock_appdraw_part_4));
		drawables.put("dock_appdraw_part_5", new ThemeDrawable(R.drawable.dock_appdraw_part_5));
		drawables.put("dock_sms_part", new ThemeDrawable(R.drawable.dock_sms_part_2));
		drawables.put("dock_phone_part", new ThemeDrawable(R.drawable.dock_phone_part_2));
		drawables.put("dock_add_sys_widget", new ThemeDrawable(R.drawable.dock_add_sys_widget));
		drawables.put("dock_add_next_widget", new ThemeDrawable(R.drawable.dock_add_next_widget));
		drawables.put("dock_add_go_widget", new ThemeDrawable(R.drawable.dock_add_go_widget));
		drawables.put("dock_add_next_pet", new ThemeDrawable(R.drawable.dock_add_next_pet));
		drawables.put("dock_add_full_screen_panel", new ThemeDrawable(R.drawable.dock_add_full_screen_panel));
		drawables.put("dock_add_shortcut", new ThemeDrawable(R.drawable.dock_add_shortcut));
		drawables.put("dock_add_next_shortcut", new ThemeDrawable(R.drawable.dock_add_next_shortcut));
		drawables.put("dock_add_folder", new ThemeDrawable(R.drawable.dock_add_folder));
		drawables.put("dock_add_app", new ThemeDrawable(R.drawable.dock_add_app));
		drawables.put("dock_lock_screen", new ThemeDrawable(R.drawable.one_key_locker));
		
		// copyAllFrom replaces both selectors together, but useCompatibleResources has an
		// alternative only for dock_add_line.
		selectors.put("dock_add_line", new StateSelector(R.drawable.dock_add_line2, R.drawable.dock_add_line));
		selectors.put("dock_add_back", new StateSelector(R.drawable.dock_add_back_normal, R.drawable.dock_add_back_pressed));
		
		// Colours are stored as integer values wrapped in ThemeValue; copyAllFrom copies all four
		// of these keys from another theme.
		textColors.put("text_color", new ThemeValue(ThemeValueType.color, Integer.valueOf(-10324095)));
		textColors.put("text_color_pressed", new ThemeValue(ThemeValueType.color, Integer.valueOf(-13515570)));
		textColors.put("back_text_color", new ThemeValue(ThemeValueType.color, Integer.valueOf(-10324095)));
		textColors.put("appicon_text_color", new ThemeValue(ThemeValueType.color, Integer.valueOf(-1)));
	}
	
	/**
	 * Returns the stored entry, or null when the key was never put; the copy methods call this on
	 * the source theme to read its entries.
	 */
	public ThemeDrawable getDrawable(String key) {
		// the widget manager shares its icon with the next widget entry
		if("dock_widget_manager".equals(key)) {
			key = "dock_add_next_widget";
		}
		return (ThemeDrawable)drawables.get(key);
	}
	
	/**
	 * Overwrites only the two dock textures and the dock_add_line selector, leaving all other
	 * defaults and parsed entries in place. loadFromXml always rewrites dock_texture_land, so
	 * calling this before loadFromXml loses the compatible landscape texture.
	 */
	public void useCompatibleResources() {
		drawables.put("dock_texture", new ThemeDrawable(R.drawable.compatible_theme_dock_texture9));
		drawables.put("dock_texture_land", new ThemeDrawable(R.drawable.compatible_theme_dock_texture9_2));
		
		selectors.put("dock_add_line", new StateSelector(R.drawable.compatible_theme_dock_add_line2, R.drawable.compatible_theme_dock_add_line));
	}
	
	/**
	 * Takes the source theme's entries by reference for the numbered dock icons, the show, effect
	 * and next_key icons, and the appdraw, sms and phone parts. Textures, selectors, colours and
	 * the add-shortcut, add-folder, add-app and system-widget icons are left untouched. A key
	 * missing in the source is stored here as null. Five keys (next widget, go widget, pet,
	 * full-screen panel, lock screen) are also copied by copyAllFrom.
	 */
	public void copyDockItems(DockTheme dockTheme) {
		drawables.put("dock_1_phone", dockTheme.getDrawable("dock_1_phone"));
		drawables.put("dock_2_contact", dockTheme.getDrawable("dock_2_contact"));
		drawables.put("dock_3_menu", dockTheme.getDrawable("dock_3_menu"));
		drawables.put("dock_4_sms", dockTheme.getDrawable("dock_4_sms"));
		drawables.put("dock_5_browser", dockTheme.getDrawable("dock_5_browser"));
		drawables.put("dock_6_menu", dockTheme.getDrawable("dock_6_menu"));
		drawables.put("dock_add_localtheme", dockTheme.getDrawable("dock_add_localtheme"));
		drawables.put("dock_icon_edit", dockTheme.getDrawable("dock_icon_edit"));
		drawables.put("dock_custom_gesture", dockTheme.getDrawable("dock_custom_gesture"));
		drawables.put("dock_theme_mix", dockTheme.getDrawable("dock_theme_mix"));
		drawables.put("dock_icon_effect", dockTheme.getDrawable("dock_icon_effect"));
		drawables.put("dock_screen_effect", dockTheme.getDrawable("dock_screen_effect"));
		drawables.put("dock_show_screen_preview", dockTheme.getDrawable("dock_show_screen_preview"));
		drawables.put("dock_show_notification", dockTheme.getDrawable("dock_show_notification"));
		drawables.put("dock_show_starbar", dockTheme.getDrawable("dock_show_starbar"));
		drawables.put("dock_show_dock", dockTheme.getDrawable("dock_show_dock"));
		drawables.put("dock_show_next_key", dockTheme.getDrawable("dock_show_next_key"));
		drawables.put("dock_show_nextsetting", dockTheme.getDrawable("dock_show_nextsetting"));
		drawables.put("dock_show_main_screen", dockTheme.getDrawable("dock_show_main_screen"));
		drawables.put("dock_show_main_dock", dockTheme.getDrawable("dock_show_main_dock"));
		drawables.put("dock_no_action", dockTheme.getDrawable("dock_no_action"));
		drawables.put("next_key_cell", dockTheme.getDrawable("next_key_cell"));
		drawables.put("next_key_dock", dockTheme.getDrawable("next_key_dock"));
		drawables.put("next_key_gesture", dockTheme.getDrawable("next_key_gesture"));
		drawables.put("dock_thumb_effect", dockTheme.getDrawable("dock_thumb_effect"));
		drawables.put("dock_appdraw_part_1", dockTheme.getDrawable("dock_appdraw_part_1"));
		drawables.put("dock_appdraw_part_2", dockTheme.getDrawable("dock_appdraw_part_2"));
		drawables.put("dock_appdraw_part_3", dockTheme.getDrawable("dock_appdraw_part_3"));
		drawables.put("dock_appdraw_part_4", dockTheme.getDrawable("dock_appdraw_part_4"));
		drawables.put("dock_appdraw_part_5", dockTheme.getDrawable("dock_appdraw_part_5"));
		drawables.put("dock_sms_part", dockTheme.getDrawable("dock_sms_part"));
		drawables.put("dock_phone_part", dockTheme.getDrawable("dock_phone_part"));
		drawables.put("dock_add_next_widget", dockTheme.getDrawable("dock_add_next_widget"));
		drawables.put("dock_add_go_widget", dockTheme.getDrawable("dock_add_go_widget"));
		drawables.put("dock_add_next_pet", dockTheme.getDrawable("dock_add_next_pet"));
		drawables.put("dock_add_full_screen_panel", dockTheme.getDrawable("dock_add_full_screen_panel"));
		drawables.put("dock_lock_screen", dockTheme.getDrawable("dock_lock_screen"));
	}
	
	/**
	 * Reads one Dock section of the theme XML into the three maps, starting at the parser's
	 * current position. It returns once the closing Dock tag is seen, leaving the parser just past
	 * it for the caller.
	 */
	public void loadFromXml(String themePackage, XmlPullParser xmlPullParser) {
		// only the launcher's own theme ships a landscape dock texture
		if(themePackage.equals(ThemeManager.launcherPackage)) {
			drawables.put("dock_texture_land", new ThemeDrawable(R.drawable.dock_texture9_2));
		} else {
			// Other packages get a ThemeDrawable built from -1 instead of a resource id, so any
			// earlier landscape entry is replaced in both branches.
			drawables.put("dock_texture_land", new ThemeDrawable(-1));
		}
		
		// The landscape texture is set before this check, so it changes even when there is no XML
		// to read.
		if(xmlPullParser == null) {
			return;
		}
		
		// Any exception from the parser or a parse helper ends reading silently, and entries
		// already stored stay in the maps.
		try {
			String tag = null;
			// Events whose getName is null, such as text, are skipped, and tag names are matched
			// case-sensitively.
			while(xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				tag = xmlPullParser.getName();
				if(tag == null) {
					continue;
				}
				switch(xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG:
					// Each parse helper is handed the map it should fill; the key it writes is
					// decided inside that helper.
					if("Image".equals(tag)) {
						ThemeDrawable.parse(themePackage, xmlPullParser, drawables);
					} else if("Selector".equals(tag)) {
						ThemeSelector.parse(themePackage, xmlPullParser, selectors);
					} else if(ThemeValue.isColorTag(tag)) {
						ThemeValue.parse(themePackage, xmlPullParser, textColors);
					}
					break;
				case XmlPullParser.END_TAG:
					// An end tag with any other name, such as the end of an Image element, just
					// lets the loop continue.
					if(tag.equals("Dock")) {
						return;
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}
	
	public StateSelector getSelector(String key) {
		return (StateSelector) selectors.get(key);
	}
	
	/**
	 * Returns the live map rather than a copy, so a caller's changes are seen by getDrawable and
	 * by a later first build of getDockDrawables. synchronized guards only this method, not the
	 * other readers.
	 */
	public synchronized Map getDrawables() {
		if(drawables == null) {
			drawables = new HashMap();
		}
		return drawables;
	}
	
	/**
	 * Copies the textures, the add-panel icons, both selectors and all four colours from another
	 * theme. It does not copy the numbered dock icons or the other icons handled only by
	 * copyDockItems. A key missing in the source becomes a null entry here.
	 */
	public void copyAllFrom(DockTheme dockTheme) {
		drawables.put("dock_texture", dockTheme.getDrawable("dock_texture"));
		drawables.put("dock_texture_land", dockTheme.getDrawable("dock_texture_land"));
		drawables.put("dock_add_sys_widget", dockTheme.getDrawable("dock_add_sys_widget"));
		drawables.put("dock_add_next_widget", dockTheme.getDrawable("dock_add_next_widget"));
		drawables.put("dock_add_go_widget", dockTheme.getDrawable("dock_add_go_widget"));
		drawables.put("dock_add_next_pet", dockTheme.getDrawable("dock_add_next_pet"));
		drawables.put("dock_add_full_screen_panel", dockTheme.getDrawable("dock_add_full_screen_panel"));
		drawables.put("dock_lock_screen", dockTheme.getDrawable("dock_lock_screen"));
		drawables.put("dock_add_shortcut", dockTheme.getDrawable("dock_add_shortcut"));
		drawables.put("dock_add_next_shortcut", dockTheme.getDrawable("dock_add_next_shortcut"));
		drawables.put("dock_add_folder", dockTheme.getDrawable("dock_add_folder"));
		drawables.put("dock_add_app", dockTheme.getDrawable("dock_add_app"));
		
		selectors.put("dock_add_line", dockTheme.getSelector("dock_add_line"));
		selectors.put("dock_add_back", dockTheme.getSelector("dock_add_back"));

		textColors.put("text_color", dockTheme.getColor("text_color"));
		textColors.put("text_color_pressed", dockTheme.getColor("text_color_pressed"));
		textColors.put("back_text_color", dockTheme.getColor("back_text_color"));
		textColors.put("appicon_text_color", dockTheme.getColor("appicon_text_color"));
	}
	
	/**
	 * Returns null for a key that is not present, including colours never seeded or parsed.
	 */
	public ThemeValue getColor(String key) {
		return (ThemeValue) textColors.get(key);
	}
	
	/**
	 * Keeps the dockItemKeys order and drops entries whose resolved drawable is null. For example,
	 * if only dock_add_next_pet resolves to nothing, the list has 12 items. The same list is
	 * returned on every later call, so map changes made after the first call do not reach it.
	 */
	public List getDockDrawables() {
		if(dockItems == null) {
			dockItems = new ArrayList();
			for(final String key : dockItemKeys) {
				ThemeDrawable drawable = (ThemeDrawable) drawables.get(key);
				if(drawable.getDrawable() != null) {
					dockItems.add(drawable);
				}
			}
		}
		return dockItems;
	}
}
