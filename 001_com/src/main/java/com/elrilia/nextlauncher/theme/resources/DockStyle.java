/*
 * Builds the "Dock" theme resource set. The constructor registers the default dock, menu and
 * shortcut-icon drawables and a few colors under string keys through the ThemeResourceSet helpers,
 * and getImage answers lookups by those keys. The lookup key "dock_widget_manager" has no entry of
 * its own and is served from another image.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ValueThemeItem;

public class DockStyle extends ThemeResourceSet{
	/**
	 * The launcher theme set that constructs this style and passes itself in.
	 */
	final LauncherThemeSet owner;

	public DockStyle(LauncherThemeSet owner) {
		super("Dock");
		this.owner=owner;
		addImage("dock_base_background",R.drawable.scene_dock_base);
		addImage("menu_base_background_outer",R.drawable.scene_menu_base_2);
		addImage("menu_base_background_inner",R.drawable.scene_menu_base);
		addImage("dock_stage_image",R.drawable.scene_dock_stage);
		addImage("dock_dial",R.drawable.scene_dock_dial);
		addImage("dock_contact",R.drawable.scene_dock_contact);
		addImage("dock_appdraw",R.drawable.scene_dock_appdraw);
		addImage("dock_sms",R.drawable.scene_dock_sms);
		addImage("dock_browser",R.drawable.scene_dock_browser);
		addImage("dock_menu",R.drawable.scene_dock_menu);
		addImage("dock_add_sys_widget",R.drawable.dock_add_sys_widget);
		addImage("dock_add_next_widget",R.drawable.dock_add_next_widget);
		addImage("dock_add_go_widget",R.drawable.dock_add_go_widget);
		addImage("dock_add_full_screen_panel", R.drawable.dock_add_full_screen_panel);
		addImage("dock_lock_screen", R.drawable.one_key_locker);
		addImage("dock_add_shortcut",R.drawable.dock_add_shortcut);
		addImage("dock_add_next_shortcut",R.drawable.dock_add_next_shortcut);
		addImage("dock_add_folder",R.drawable.dock_add_folder);
		addImage("dock_add_app",R.drawable.dock_add_app);
		// Colors are stored as ARGB ints in color-typed values, so the top byte is alpha. The two
		// mix colors start with 0xAA and are partly transparent, while the text colors start with
		// 0xFF and are opaque.
		addShader("text_color",new ValueThemeItem(com.elrilia.theme.value.ThemeValueType.color, Integer.valueOf(0xFFA2A2A2)));
		addShader("text_color_pressed",new ValueThemeItem(com.elrilia.theme.value.ThemeValueType.color, Integer.valueOf(0xFF00E4FF)));
		addShader("back_text_color", new ValueThemeItem(com.elrilia.theme.value.ThemeValueType.color, Integer.valueOf(0xFFA2A2A2)));
		addShader("dock_pressed_mix_color", new ValueThemeItem(com.elrilia.theme.value.ThemeValueType.color, Integer.valueOf(0xAAFF0000)));
		addShader("tab_icon_pressed_mix_color",new ValueThemeItem(com.elrilia.theme.value.ThemeValueType.color, Integer.valueOf(0xAA00A8B8)));
		// Registers two drawables under the single "tab_back_image" key, unlike the one-drawable
		// addImage entries around it.
		addImageWithState("tab_back_image", R.drawable.scene_tab_back, R.drawable.scene_tab_back_light);
		addImage("dock_add_localtheme", R.drawable.dock_add_localtheme);
		addImage("dock_show_screen_preview",R.drawable.dock_show_preview);
		addImage("dock_show_notification",R.drawable.dock_show_noti);
		addImage("dock_show_starbar",R.drawable.dock_show_statebar);
		addImage("dock_show_dock",R.drawable.dock_hide_dock);
		addImage("dock_show_nextsetting",R.drawable.dock_show_setting);
		addImage("dock_show_main_screen",R.drawable.dock_show_main_screen);
		addImage("dock_show_main_dock",R.drawable.dock_show_main_dock);
		addImage("dock_screen_effect", R.drawable.next_key_screen_effect);
		addImage("dock_custom_gesture", R.drawable.next_key_custom_gesture);
		addImage("dock_icon_edit", R.drawable.dock_icon_edit);
		addImage("dock_icon_effect", R.drawable.next_key_icon_effect);
	}

	/**
	 * Rewrites the alias key before delegating, so "dock_widget_manager" returns the same item as
	 * "dock_add_next_widget", including any theme override of that entry. Every other key reaches
	 * the parent lookup unchanged.
	 */
	@Override
	public ImageThemeItem getImage(String key)
	{
		if ("dock_widget_manager".equals(key)) {
			key = "dock_add_next_widget";
		}
		return super.getImage(key);
	}
}
