/*
 * Registers the widget resize overlay's images under the WidgetZoom set name, each with a built-in
 * drawable, and returns each one by its fixed key.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

public class WidgetZoomTheme extends ThemeResourceSet {
	public WidgetZoomTheme() {
		super("WidgetZoom");
		
		// Both corner handles start from the same drawable but have separate keys, so each can be
		// replaced on its own.
		addImage("left_top", R.drawable.resize_button1);
		addImage("right_bottom", R.drawable.resize_button1);
		addImage("confirm", R.drawable.resize_ok);
		addImage("config", R.drawable.resize_setting);
		addImage("theme", R.drawable.resize_theme);
		addImage("background", R.drawable.resize_bg);
	}
	
	public ImageThemeItem getLeftTop() {
		return getImage("left_top");
	}
	
	public ImageThemeItem getRightBottom() {
		return getImage("right_bottom");
	}
	
	public ImageThemeItem getConfirm() {
		return getImage("confirm");
	}
	
	public ImageThemeItem getConfig() {
		return getImage("config");
	}
	
	public ImageThemeItem getBackground() {
		return getImage("background");
	}
	
	public ImageThemeItem getTheme() {
		return getImage("theme");
	}
}
