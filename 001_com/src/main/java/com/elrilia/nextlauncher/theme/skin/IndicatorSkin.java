/*
 * Manages the page-indicator and side-menu images as two key-indexed maps, one of drawables and
 * one of state selectors. The constructor seeds both with built-in resources. parseIndicators
 * overwrites entries from a theme's XML. resetMenuBackgrounds and useCompatibleIcons later put
 * fixed resources back over chosen keys. Getters read whatever the maps hold at call time, so the
 * most recent writer of a key wins.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.StateSelector;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class IndicatorSkin {
	final SceneTheme parent;
	private HashMap selectors;
	/**
	 * Keyed by names such as current, scrolling and menu_lt_bg; a key that was never put reads
	 * back as null from getIcon.
	 */
	private HashMap icons;
	
	public IndicatorSkin(SceneTheme parent) {
		this.parent = parent;
		icons = new HashMap();
		selectors = new HashMap();
		icons.put("current", new ThemeDrawable(R.drawable.indicator_slide_scroll));
		icons.put("scrolling", new ThemeDrawable(R.drawable.indicator_slide_scroll_end));
		icons.put("next_indicator", new ThemeDrawable(R.drawable.smart_indicator));
		icons.put("menu_lt_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_up));
		icons.put("menu_lb_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_down));
		icons.put("menu_rt_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_up));
		icons.put("menu_rb_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_down));
		// put on an existing key replaces its value, so these repeat the four menu backgrounds and
		// the map still holds ten icon entries.
		icons.put("menu_lt_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_up));
		icons.put("menu_lb_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_down));
		icons.put("menu_rt_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_up));
		icons.put("menu_rb_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_down));
		icons.put("menu_button_mixtheme_off", new ThemeDrawable(R.drawable.mix_theme_bt_off_selector));
		icons.put("menu_button_mixtheme_on", new ThemeDrawable(R.drawable.mix_theme_bt_on_selector));
		icons.put("menu_button_floatmode_off", new ThemeDrawable(R.drawable.float_mode_bt_off_selector));
		
		// The edit-icon selector uses the same drawable for both of its states.
		selectors.put("id_menu_icon_edit", new StateSelector(R.drawable.dock_icon_edit, R.drawable.dock_icon_edit));
		
	}
	
	public ThemeDrawable getIcon(String key) {
		return (ThemeDrawable)icons.get(key);
	}
	
	/**
	 * Restores only the four menu backgrounds, discarding any theme image parsed for those keys;
	 * indicators, buttons and selectors are left unchanged.
	 */
	public void resetMenuBackgrounds() {
		icons.put("menu_lt_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_up));
		icons.put("menu_lb_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_down));
		icons.put("menu_rt_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_up));
		icons.put("menu_rb_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_down));
	}
	
	/**
	 * Image elements go into icons and Selector elements into selectors, each replacing any entry
	 * under the same key. Reading stops at the closing Indicator tag or end of document, and
	 * exceptions are swallowed with earlier puts kept.
	 */
	public void parseIndicators(String path,XmlPullParser parser) {
		try {
			if (parser == null) {
				return;
			}
			while(true) {
				int n = parser.next();
				if (n == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String tagName = parser.getName();
				if (tagName == null) {
					continue;
				}
				switch (parser.getEventType()) {
				
					case XmlPullParser.START_TAG:
						if ("Image".equals(tagName)) {
							ThemeDrawable.putImage(path, parser, icons);
						} else if ("Selector".equals(tagName)) {
							ThemeSelector.putSelector(path,parser,selectors);
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals("Indicator")) {
							return;
						}
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Swaps the indicators and menu backgrounds for the compatible_theme resources. It also puts
	 * back the default button drawables and edit selector, so a call after parseIndicators drops
	 * theme images for every key it writes.
	 */
	public void useCompatibleIcons() {
		icons.put("current", new ThemeDrawable(R.drawable.compatible_theme_indicator_slide_scroll));
		icons.put("scrolling", new ThemeDrawable(R.drawable.compatible_theme_indicator_slide_scroll_end));
		icons.put("next_indicator", new ThemeDrawable(R.drawable.compatible_theme_smart_indicator));
		
		icons.put("menu_lt_bg", new ThemeDrawable(R.drawable.compatible_theme_smart_leftmenu_bg_up));
		icons.put("menu_lb_bg", new ThemeDrawable(R.drawable.compatible_theme_smart_leftmenu_bg_down));
		icons.put("menu_rt_bg", new ThemeDrawable(R.drawable.compatible_theme_smart_rightmenu_bg_up));
		icons.put("menu_rb_bg", new ThemeDrawable(R.drawable.compatible_theme_smart_rightmenu_bg_down));
		
		icons.put("menu_button_mixtheme_off", new ThemeDrawable(R.drawable.mix_theme_bt_off_selector));
		icons.put("menu_button_mixtheme_on", new ThemeDrawable(R.drawable.mix_theme_bt_on_selector));
		icons.put("menu_button_floatmode_off", new ThemeDrawable(R.drawable.float_mode_bt_off_selector));
		
		selectors.put("id_menu_icon_edit", new StateSelector(R.drawable.dock_icon_edit, R.drawable.dock_icon_edit));
		
	}
	
	public ThemeDrawable getCurrentIndicator() {
		return getIcon("current");
	}
	
	public ThemeDrawable getScrollingIndicator() {
		return getIcon("scrolling");
	}
	
	public ThemeDrawable getNextIndicator() {
		return getIcon("next_indicator");
	}
	
	public ThemeDrawable getMenuLtBg() {
		return getIcon("menu_lt_bg");
	}
	
	public ThemeDrawable getMenuLbBg() {
		return getIcon("menu_lb_bg");
	}
	
	public ThemeDrawable getMenuRtBg() {
		return getIcon("menu_rt_bg");
	}
	
	public ThemeDrawable getMenuRbBg() {
		return getIcon("menu_rb_bg");
	}
	
	/**
	 * The mix-theme-on and float-mode buttons have no typed getter and are read through getIcon.
	 */
	public ThemeDrawable getMixThemeOffButton() {
		return getIcon("menu_button_mixtheme_off");
	}
}
