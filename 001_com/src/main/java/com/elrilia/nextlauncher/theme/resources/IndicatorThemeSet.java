/*
 * Keeps the indicator and menu theme resources in two maps, images and selectors, filled with
 * built-in drawables in the constructor. loadFromXml lets a theme pack override entries by id
 * while its Indicator section is read. The getters read the images map by key.
 * refreshMenuBackgrounds puts the four menu background entries back to the built-in drawables.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.StateListThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class IndicatorThemeSet {
	/**
	 * The icon theme set that created this one and passed itself in.
	 */
	final IconThemeSet owner;
	private HashMap images;
	private HashMap selectors;

	public IndicatorThemeSet(IconThemeSet owner) {
		this.owner=owner;
		this.images=new HashMap();
		this.selectors=new HashMap();
		this.images.put("current",new ImageThemeItem(R.drawable.indicator_slide_scroll));
		this.images.put("scrolling",new ImageThemeItem(R.drawable.indicator_slide_scroll_end));
		this.images.put("next_indicator",new ImageThemeItem(R.drawable.smart_indicator));
		this.images.put("menu_lt_bg",new ImageThemeItem(R.drawable.smart_leftmenu_bg_up));
		this.images.put("menu_lb_bg",new ImageThemeItem(R.drawable.smart_leftmenu_bg_down));
		this.images.put("menu_rt_bg",new ImageThemeItem(R.drawable.smart_rightmenu_bg_up));
		this.images.put("menu_rb_bg",new ImageThemeItem(R.drawable.smart_rightmenu_bg_down));
		this.images.put("menu_lt_bg",new ImageThemeItem(R.drawable.smart_leftmenu_bg_up));
		this.images.put("menu_lb_bg",new ImageThemeItem(R.drawable.smart_leftmenu_bg_down));
		this.images.put("menu_rt_bg",new ImageThemeItem(R.drawable.smart_rightmenu_bg_up));
		this.images.put("menu_rb_bg",new ImageThemeItem(R.drawable.smart_rightmenu_bg_down));
		this.images.put("menu_button_mixtheme_off",new ImageThemeItem(R.drawable.mix_theme_bt_off_selector));
		this.images.put("menu_button_mixtheme_on",new ImageThemeItem(R.drawable.mix_theme_bt_on_selector));
		this.images.put("menu_button_floatmode_off",new ImageThemeItem(R.drawable.float_mode_bt_off_selector));
		// The selector entry passes the same drawable for both arguments.
		this.selectors.put("id_menu_icon_edit",new ButtonThemeItem(R.drawable.dock_icon_edit, R.drawable.dock_icon_edit));
	}

	/**
	 * Replaces only the four menu background keys, dropping any theme-pack override of them. Other
	 * entries keep their loaded values.
	 */
	public void refreshMenuBackgrounds() {
		this.images.put("menu_lt_bg",new ImageThemeItem(R.drawable.smart_leftmenu_bg_up));
		this.images.put("menu_lb_bg",new ImageThemeItem(R.drawable.smart_leftmenu_bg_down));
		this.images.put("menu_rt_bg",new ImageThemeItem(R.drawable.smart_rightmenu_bg_up));
		this.images.put("menu_rb_bg",new ImageThemeItem(R.drawable.smart_rightmenu_bg_down));
	}
	
	public ImageThemeItem getNextIndicator(){
		return getImage("next_indicator");
	}
	
	public ImageThemeItem getMenuLtBg(){
		return getImage("menu_lt_bg");
	}
	
	public ImageThemeItem getMenuLbBg(){
		return getImage("menu_lb_bg");
	}
	
	public ImageThemeItem getMenuRtBg(){
		return getImage("menu_rt_bg");
	}
	
	public ImageThemeItem getMenuRbBg(){
		return getImage("menu_rb_bg");
	}
	
	/**
	 * A key with no entry gives null, as HashMap.get does; the cast fails if a stored value is not
	 * an ImageThemeItem.
	 */
	public ImageThemeItem getImage(String key) {
		return (ImageThemeItem)this.images.get(key);
	}

	public void loadFromXml(String packPrefix,XmlPullParser xpp) {
		// Any exception ends the loop, and entries applied before it stay in the maps.
		try {
			if (xpp==null) return;
			// The event codes are XmlPullParser constants: 1 ends the document, 2 starts a tag and
			// 3 ends one. Events without a name, such as text, are skipped. Returning at the
			// closing Indicator tag leaves the parser on that tag for the caller.
			while (xpp.next()!=1) {
				String nodeName=xpp.getName();
				if (nodeName==null) continue;
				switch (xpp.getEventType()) {
				case 2:
					if ("Image".equals(nodeName)) {
						ImageThemeItem.applyById(packPrefix, xpp, this.images);
					} else if ("Selector".equals(nodeName)) {
						StateListThemeItem.applyById(packPrefix, xpp, this.selectors);
					}
					break;

				case 3:
					if (nodeName.equals("Indicator")) return;
				}
			}
		} catch (Exception e) {
			// malformed theme entries are ignored
		}
	}
}
