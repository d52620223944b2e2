/*
 * Registers, under the name Popupmenu, state-list images for the left and right buttons and a
 * colour value for the text, each with a default, and reads them back by key through typed
 * getters.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

public class ScenePopupMenuTheme extends ThemeResourceSet{

	final LauncherThemeSet owner;

	public ScenePopupMenuTheme(LauncherThemeSet owner) {
		super("Popupmenu");
		this.owner = owner;

		// Each button gets a normal and a pressed drawable. The getters read them back with
		// getSelector, not getImage.
		addImageWithState("popupmenu_button_left", R.drawable.scene_popupmenu_item_bg_left, R.drawable.scene_popupmenu_item_bg_left_pressed);
		addImageWithState("popupmenu_button_right", R.drawable.scene_popupmenu_item_bg_right, R.drawable.scene_popupmenu_item_bg_right_pressed);
		// 0xFFFFFFFF is fully opaque white.
		addShader("popupmenu_text_color", new ValueThemeItem(ThemeValueType.color, 0xFFFFFFFF));
	}

	/**
	 * The getter keys are the same strings added in the constructor, so renaming one means
	 * renaming both.
	 */
	public StateListThemeItem getButtonLeft() {
		return getSelector("popupmenu_button_left");
	}

	public StateListThemeItem getButtonRight() {
		return getSelector("popupmenu_button_right");
	}

	public ValueThemeItem getTextColor() {
		return getShader("popupmenu_text_color");
	}
	
}
