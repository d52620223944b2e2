/*
 * Keeps default drawables for the page indicator and its four corner menu backgrounds in an image
 * map, plus one selector in a separate map. loadIndicators reads Image and Selector tags from a
 * theme XML block into those maps, replacing defaults that share a key, until the closing
 * Indicator tag. reset puts back only the four menu backgrounds, and the getters are key lookups
 * through getImage.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.StateSelector;
import com.elrilia.theme.element.ThemeSelector;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class IndicatorPreview {
	@SuppressWarnings("unused")
	final IconThemeSet theme;

	private HashMap images;
	private HashMap selectors;
	public IndicatorPreview(IconThemeSet baseIndicator) {
		this.theme = baseIndicator;
		images = new HashMap();
		selectors = new HashMap();
		images.put("current", new ThemeDrawable(R.drawable.indicator_slide_scroll));
		images.put("scrolling", new ThemeDrawable(R.drawable.indicator_slide_scroll_end));
		images.put("next_indicator", new ThemeDrawable(R.drawable.smart_indicator));
		images.put("menu_lt_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_up));
		images.put("menu_lb_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_down));
		images.put("menu_rt_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_up));
		images.put("menu_rb_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_down));
		images.put("menu_lt_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_up));
		images.put("menu_lb_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_down));
		images.put("menu_rt_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_up));
		images.put("menu_rb_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_down));
	
		images.put("menu_button_mixtheme_off", new ThemeDrawable(R.drawable.mix_theme_bt_off_selector));
		images.put("menu_button_mixtheme_on", new ThemeDrawable(R.drawable.mix_theme_bt_on_selector));
		images.put("menu_button_floatmode_off", new ThemeDrawable(R.drawable.float_mode_bt_off_selector));
		// Built with the same drawable for both arguments.
		selectors.put("id_menu_icon_edit", new StateSelector(R.drawable.dock_icon_edit, R.drawable.dock_icon_edit));
	}
	
	/**
	 * Public key lookup; a key that was never put returns null from the HashMap.
	 */
	public ThemeDrawable getImage(String key) {
		return (ThemeDrawable) images.get(key);
	}
	
	/**
	 * Restores the four corner menu backgrounds only; other images a theme loaded, and all
	 * selectors, keep their loaded values.
	 */
	public void reset() {
		images.put("menu_lt_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_up));
		images.put("menu_lb_bg", new ThemeDrawable(R.drawable.smart_leftmenu_bg_down));
		images.put("menu_rt_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_up));
		images.put("menu_rb_bg", new ThemeDrawable(R.drawable.smart_rightmenu_bg_down));
		
	}
	
	/**
	 * Starts with next(), so the event the parser is on when called is not examined; any exception
	 * ends loading silently with partial results kept.
	 */
	public void loadIndicators(String basePackage, XmlPullParser parser) {
		try {
			if (parser == null)
				return;
			do {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT)
					break;
				String tagName = parser.getName();
				// Nameless events such as text are skipped before the switch.
				if (tagName == null)
					continue;
				switch(parser.getEventType()) {
				case XmlPullParser.START_TAG:
					if ("Image".equals(tagName)) {
						ThemeDrawable.parse(basePackage, parser, images);
					} else if ("Selector".equals(tagName)) {
						ThemeSelector.parse(basePackage, parser, selectors);
					}
					break;
					
				case XmlPullParser.END_TAG:
					if (tagName.equals("Indicator")){
						return;
					}
					break;
				}
			} while(true);
		} catch (Exception e) {
		}
	}
	
	public ThemeDrawable getNextIndicator() {
		return getImage("next_indicator");
	}
	
	public ThemeDrawable getMenuLtBg() {
		return getImage("menu_lt_bg");
	}
	
	public ThemeDrawable getMenuLbBg() {
		return getImage("menu_lb_bg");
	}
	
	public ThemeDrawable getMenuRtBg() {
		return getImage("menu_rt_bg");
	}

	public ThemeDrawable getMenuRbBg() {
		return getImage("menu_rb_bg");
	}
}
