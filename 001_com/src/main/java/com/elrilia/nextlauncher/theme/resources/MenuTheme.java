/*
 * Registers the default scene-menu images under a resource set named Menu: seven images plus one
 * colour added with addShader. The getters look the images up by key through ThemeResourceSet's
 * getImage.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

public class MenuTheme extends ThemeResourceSet {

	final LauncherThemeSet owner;

	public MenuTheme(LauncherThemeSet owner) {
		super("Menu");
		this.owner = owner;

		addImage("icon_background", R.drawable.scene_menu_icon_bg);
		addImage("add", R.drawable.scene_menu_add);
		addImage("wallpaper", R.drawable.scene_menu_wallpaper);
		addImage("widget", R.drawable.scene_menu_widget);
		addImage("launcher", R.drawable.scene_menu_preference);
		addImage("system", R.drawable.scene_menu_setting);
		addImage("theme", R.drawable.scene_menu_theme);
		
		addShader("icon_pressed_mix_color", new ValueThemeItem(ThemeValueType.color, 0xAAFF0000));
	}

	public ImageThemeItem getIconBackground() {
		return getImage("icon_background");
	}

	public ImageThemeItem getAdd() {
		return getImage("add");
	}

	public ImageThemeItem getWallpaper() {
		return getImage("wallpaper");
	}

	public ImageThemeItem getWidget() {
		return getImage("widget");
	}

	public ImageThemeItem getLauncher() {
		return getImage("launcher");
	}

	public ImageThemeItem getSystem() {
		return getImage("system");
	}

	public ImageThemeItem getThemeIcon() {
		return getImage("theme");
	}

	/**
	 * trial_ad gets no default in the constructor, so this returns whatever the resource set holds
	 * for that key, if anything.
	 */
	public ImageThemeItem getTrialAd() {
		return getImage("trial_ad");
	}
}
