/*
 * Holds only a public static array of twenty column names and a private constructor, so nothing
 * creates an instance. Readers get the array itself, not a copy, so any change to an entry is seen
 * by every reader.
 */
package com.elrilia.data.settings;

/**
 * The columns of the wide SettingIndividualTable before version 7; each becomes a key of the
 * key/value table IndividualSettingInfo reads.
 */
public final class SeekBarConfirmClickListener {
	public static final String[] columns = { "wallpaper_cutmodel", "desktop_wallpaper", "background_visiable",
			"blurbackground", "appdrawer_background", "appdrawer_background_path", "appdrawer_background_resid",
			"appname_color", "custom_titlecolor", "appname_fontsize", "indicator_style", "appcover",
			"icon_model_type", "icon_degree", "icon_size", "icon_text_string", "icon_cover", "icon_base",
			"smartindicator", "smartindicatorlocation" };

	private SeekBarConfirmClickListener() {
	}
}
