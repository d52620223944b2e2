package com.elrilia.data.settings;

/**
 * The columns of the wide SettingScreen table before version 7; each becomes a key of the
 * key/value table SettingScreenInfo reads.
 */
public final class DismissClickListener {
	public static final String[] columns = { "icon_effectortype", "mainscreen", "isloop", "status_bar",
			"dock_bind_main_screen", "dock_line_count", "dock_is_loop", "ishidedock", "folder_auto_close",
			"effectortype", "status_bar_transparent", "nav_bar_transparent", "effectorrandomitems", "rownum",
			"colnum", "rownumbase", "colnumbase", "iconchange", "screen_grid_model", "show_app_name",
			"hide_icon_base", "icon_style", "icon_base_style", "icon_title_size", "wallpaper_dynamic_effect",
			"wallpaper_cut_mode", "icon_follow_shake_level", "hide_icon_model_base", "gravity_sensor" };

	private DismissClickListener() {
	}
}
