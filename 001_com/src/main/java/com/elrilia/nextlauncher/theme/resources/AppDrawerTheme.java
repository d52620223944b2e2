/*
 * Declares the default image set for the scene app drawer, registering each key with a built-in
 * drawable through the inherited addImage, and lets a theme package override them. loadTheme opens
 * the theme's XML and hands it to the inherited parse, which stops at the closing AppdrawerScene
 * tag given to the superclass.
 */
package com.elrilia.nextlauncher.theme.resources;

import android.content.Context;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;

import org.xmlpull.v1.XmlPullParser;

public class AppDrawerTheme extends ThemeResourceSet {

	public AppDrawerTheme() {
		// parse compares end tags against this name, so it must match the theme XML's enclosing
		// element or parsing runs on to the end of the document.
		super("AppdrawerScene");

		// Each addImage call replaces any earlier entry with the same key; none of the keys
		// registered here repeat, so their order does not matter.
		addImage("showMenu", R.drawable.scene_cylinder_appdrawer_show_options_selector);
		addImage("showWorkspace",
			R.drawable.scene_cylinder_appdrawer_return_workspace_selector);
		addImage("switchContent",
			R.drawable.scene_cylinder_appdrawer_switch_content_selector);
		addImage("scene_cylinder_appdrawer_indicator_bg",
			R.drawable.scene_cylinder_appdrawer_indicator_bg);
		addImage("scene_cylinder_appdrawer_indicator",
			R.drawable.scene_cylinder_appdrawer_indicator);
		addImage("scene_cylinder_appdrawer_dock_panel_bg",
			R.drawable.scene_cylinder_appdrawer_dock_panel_bg);
		addImage("scene_cylinder_appdrawer_dock_panel_top",
			R.drawable.scene_cylinder_appdrawer_dock_panel_top);

		addImage("scene_cylinder_appdrawer_menu_bg",
			R.drawable.scene_appdrawer_menu_bg);
		addImage("scene_cylinder_appdrawer_slidingview_bg",
			R.drawable.scene_cylinder_appdrawer_slidingview_bg);

		// These two keys use the same drawables that AppDrawerDrawables registers under the same
		// names.
		addImage("new_app_effect", R.drawable.new_app_effect);
		addImage("border", R.drawable.appdrawer_border_bg);

		addImage("app_by_letter",
			R.drawable.scene_appdrawer_menu_sort_letter_off_selector);
		addImage("app_by_timenear",
			R.drawable.scene_appdrawer_menu_sort_time_desc_selector);
		addImage("app_by_timefar",
			R.drawable.scene_appdrawer_menu_sort_time_asc_selector);
		addImage("app_search", R.drawable.scene_appdrawer_menu_search_selector);
		addImage("appdrawer_setting",
			R.drawable.scene_appdrawer_menu_setting_selector);
		addImage("app_hide_icon",
			R.drawable.scene_appdrawer_menu_hide_apps_selector);
		addImage("app_new_folder",
			R.drawable.scene_appdrawer_menu_new_folder_selector);
		addImage("app_menu_bottom",
			R.drawable.scene_appdrawer_menu_bottom_light);
		addImage("app_auto_folder",
			R.drawable.scene_appdrawer_menu_auto_folder_selector);

		addImage("scene_cylinder_appdrawer_widget_icon_bg",
			R.drawable.app_widget_icon_bg);
		addImage("scene_cylinder_appdrawer_widget_name_bg",
			R.drawable.app_widget_name_bg);
	}

	/**
	 * The defaults are in place before this runs, so keys the XML does not mention keep their
	 * built-in images.
	 */
	public void loadTheme(Context context, Theme theme, String zipFile) {
		XmlPullParser parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
			theme.getResourcePackageName(), zipFile);
		// A null parser from openThemeXml is tolerated, since parse checks for null before
		// reading.
		parse(theme.getPackageName(), parser);
	}

}
