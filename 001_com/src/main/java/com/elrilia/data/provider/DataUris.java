/*
 * Builds every table URI once, at class initialisation, by appending the table name to one of two
 * provider URIs. Which provider a table gets depends on the model flag at that moment and on
 * membership in SCENE_TABLES, so the choice is fixed for the life of the class. The SCENE_
 * constants and the true branches of the folder helpers always name the scene provider directly,
 * whatever the model.
 */
package com.elrilia.data.provider;

import android.net.Uri;

import com.elrilia.framework.ModelFlags;

import java.util.Arrays;
import java.util.List;

/**
 * The content URIs of the launcher's tables: the table name follows the provider's URI.
 */
public class DataUris {

	/**
	 * The provider of the launcher's database, launcher.db (LauncherShellProvider).
	 */
	public static final String AUTHORITY = "com.elrilia.nextlauncher.settings";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * The provider of the scene launcher's database, launcher_scene.db.
	 */
	public static final Uri SCENE_CONTENT_URI = Uri.parse("content://com.elrilia.nextlauncher.scene.settings");

	/**
	 * The tables launcher_scene.db also holds: the scene launcher (ModelFlags.getModel(),
	 * fixed for the process) keeps its data there, the classic one in launcher.db. SettingApp stays
	 * in launcher.db, as the drawer settings have no key/value form to read the scene's table.
	 */
	private static final List<String> SCENE_TABLES = Arrays.asList("screen", "workspace", "appdrawer", "dock", "folder",
			"applock", "apphide", "recentapp", "gowidget", "SettingScreen", "SettingAdvanced", "SettingGesture",
			"SettingIndividualTable", "preview_color", "preview_effector", "folder_sort_type", "resolution",
			"icon_bitmap_cache", "icon_bitmap_cache_info");

	/**
	 * Static initialisers run in order: SCENE_TABLES is declared above, so it is already set when
	 * table is first called here.
	 */
	public static final Uri SCREEN = table("screen");
	public static final Uri WORKSPACE = table("workspace");
	public static final Uri APPDRAWER = table("appdrawer");
	public static final Uri DOCK = table("dock");
	public static final Uri FOLDER = table("folder");
	public static final Uri RECENTAPP = table("recentapp");
	public static final Uri APPHIDE = table("apphide");
	public static final Uri APPLOCK = table("applock");
	public static final Uri GOWIDGET = table("gowidget");
	public static final Uri SETTING_SCREEN = table("SettingScreen");
	public static final Uri SETTING_ADVANCED = table("SettingAdvanced");
	public static final Uri SETTING_APP = table("SettingApp");
	public static final Uri SETTING_GESTURE = table("SettingGesture");
	public static final Uri SETTING_INDIVIDUAL = table("SettingIndividualTable");
	public static final Uri PREVIEW_COLOR = table("preview_color");
	public static final Uri PREVIEW_EFFECTOR = table("preview_effector");
	public static final Uri FOLDER_SORT_TYPE = table("folder_sort_type");
	public static final Uri RESOLUTION = table("resolution");
	/**
	 * pay_for_update, diygesture, appclassification and the two backup tables are not in
	 * SCENE_TABLES, so they never move to the scene provider.
	 */
	public static final Uri PAY_FOR_UPDATE = table("pay_for_update");
	public static final Uri DIYGESTURE = table("diygesture");
	public static final Uri ICON_BITMAP_CACHE = table("icon_bitmap_cache");
	public static final Uri ICON_BITMAP_CACHE_INFO = table("icon_bitmap_cache_info");
	public static final Uri APPCLASSIFICATION = table("appclassification");
	public static final Uri APPDRAWER_BAK = table("appdrawer_bak");
	public static final Uri FOLDER_BAK = table("folder_bak");
	public static final Uri NEXTKEY = table("nextkey");

	/**
	 * Built directly on the scene provider, so these stay there even when the model flag is off.
	 */
	public static final Uri SCENE_WORKSPACE = Uri.withAppendedPath(SCENE_CONTENT_URI, "workspace");
	public static final Uri SCENE_FOLDER = Uri.withAppendedPath(SCENE_CONTENT_URI, "folder");
	public static final Uri SCENE_FOLDER_SORT_TYPE = Uri.withAppendedPath(SCENE_CONTENT_URI, "folder_sort_type");
	/**
	 * scenenextkey exists only under the scene provider and has no table() counterpart.
	 */
	public static final Uri SCENE_NEXTKEY = Uri.withAppendedPath(SCENE_CONTENT_URI, "scenenextkey");

	/**
	 * The screen settings as columns of one row (ScreenSettingInfo): launcher.db's SettingScreen in
	 * both models, as the scene's SettingScreen holds key/value rows.
	 */
	public static Uri modeConfigUri() {
		return Uri.withAppendedPath(CONTENT_URI, "SettingScreen");
	}

	/**
	 * The performance flags as columns of one row (PerformanceState): launcher.db's SettingAdvanced
	 * in both models, as the scene's SettingAdvanced holds key/value rows.
	 */
	public static Uri performanceStateUri() {
		return Uri.withAppendedPath(CONTENT_URI, "SettingAdvanced");
	}

	/**
	 * The app drawer settings row (FolderConfig), the SettingApp table.
	 */
	public static Uri folderConfigUri() {
		return SETTING_APP;
	}

	/**
	 * The folder table of the scene launcher's database or of the classic one.
	 */
	public static Uri folderUri(boolean scene) {
		// In the scene model FOLDER also resolves to the scene provider, since folder is a scene
		// table, so both branches then give the same table; in the classic model only true does.
		return scene ? SCENE_FOLDER : FOLDER;
	}

	/**
	 * The folder sort table of the scene launcher's database or of the classic one.
	 */
	public static Uri folderSortTypeUri(boolean scene) {
		return scene ? SCENE_FOLDER_SORT_TYPE : FOLDER_SORT_TYPE;
	}

	private static Uri table(String name) {
		// e.g. with the model flag on, dock is listed and goes to SCENE_CONTENT_URI/dock, while
		// nextkey is not listed and goes to CONTENT_URI/nextkey.
		return Uri.withAppendedPath(ModelFlags.getModel() && SCENE_TABLES.contains(name) ? SCENE_CONTENT_URI : CONTENT_URI, name);
	}
}
