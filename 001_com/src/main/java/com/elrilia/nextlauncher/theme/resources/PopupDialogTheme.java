/*
 * Declares the popup dialog's themable resources under the PopupDialog set name: a background
 * image, pressed-state selectors for the confirm and cancel buttons, and color shaders for text
 * and the divider line, each seeded with a built-in default. The getters look entries up by the
 * same string keys, so renaming a key means changing both places.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

public class PopupDialogTheme extends ThemeResourceSet {
	public PopupDialogTheme() {
		super("PopupDialog");
		
		addImage("background", R.drawable.popup_dialog_bg);
		addSelector("confirm", 
				new StateListThemeItem(R.drawable.search_dialog_enter_background));
		addSelector("cancel", 
				new StateListThemeItem(R.drawable.search_dialog_enter_background));
		// Colors are ARGB ints: 0xffffffff is opaque white and the line color 0xffa4a4a4 below is
		// opaque grey.
		addShader("title_font_color", 
				new ValueThemeItem(ThemeValueType.color, Integer.valueOf(0xffffffff)));
		addShader("content_font_color", 
				new ValueThemeItem(ThemeValueType.color, Integer.valueOf(0xffffffff)));
		addShader("botton_font_color_normal", 
				new ValueThemeItem(ThemeValueType.color, Integer.valueOf(0xffffffff)));
		addShader("botton_font_color_pressed", 
				new ValueThemeItem(ThemeValueType.color, Integer.valueOf(0xffffffff)));
		addShader("line_color", 
				new ValueThemeItem(ThemeValueType.color, Integer.valueOf(0xffa4a4a4)));
	}
	
	@Override
	public void reset() {
		addImage("background", R.drawable.compatible_theme_popup_dialog_bg);
	}
	
	public ImageThemeItem getBackground() {
		return getImage("background");
	}
	
	public StateListThemeItem getConfirm() {
		return getSelector("confirm");
	}
	
	public StateListThemeItem getCancel() {
		return getSelector("cancel");
	}
	
	public ValueThemeItem getContentFontColor() {
		return getShader("content_font_color");
	}
	
	public ValueThemeItem getBottonFontColorNormal() {
		return getShader("botton_font_color_normal");
	}
	
	public ValueThemeItem getBottonFontColorPressed() {
		return getShader("botton_font_color_pressed");
	}
	
	public ValueThemeItem getLineColor() {
		return getShader("line_color");
	}
}
