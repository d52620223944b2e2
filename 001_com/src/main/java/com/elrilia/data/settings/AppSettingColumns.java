/*
 * Column-name list only: twenty-five names in a public static array, portrait and landscape
 * variants side by side, with a private constructor so nothing creates an instance.
 */
package com.elrilia.data.settings;

/**
 * The columns of the wide SettingApp table before version 7.
 */
public final class AppSettingColumns {
	public static final String[] columns = { "scroll_type", "rownum", "colnum", "rownum_landscape",
			"colnum_landscape", "rownum_max", "colnum_max", "rownum_max_landscape", "colnum_max_landscape",
			"isloop", "vertical_effect", "style", "inouteffect", "iconeffect", "app_grid_model",
			"app_grid_model_landscape", "show_name", "lock_list", "appsorttype", "auto_close", "iscalculate",
			"custominouteffectitems", "customiconeffect", "lock_pro", "appdrawer_dock" };

	private AppSettingColumns() {
	}
}
