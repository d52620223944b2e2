/*
 * Holds dock-wide static values: a mutable flag, four gesture key strings, and twenty-two intent
 * action names with an equally long array of integer ids.
 */
package com.elrilia.nextlauncher.dock;

/**
 * 
 *            常量类
 */
public class DockConstants {

	/**
	 * Public and non-final, so any code can change it at runtime; it starts false.
	 */
	public static boolean enabled = false;

	public static final String[] gestureNames = { "dock.gesture.NONE", "dock.gesture.APP",
			"dock.gesture.NEXTSHORTCUT", "dock.gesture.SHORTCUT" };

	/**
	 * DockDataManager matches stored items against the SHOW_MENU and SHOW_FUNCMENU actions by
	 * literal string, so editing these entries alone does not change that matching.
	 */
	public static final String[] actionNames = { "com.evrotia.intent.action.DIAL",
			"com.evrotia.intent.action.CONTACT",
			"com.evrotia.intent.action.SHOW_FUNCMENU",
			"com.evrotia.intent.action.SMS",
			"com.evrotia.intent.action.SHOW_MENU",
			"com.evrotia.intent.action.BRWSER",
			"com.evrotia.intent.action.THEME",
			"com.evrotia.intent.action.WIDGET_MANAGER",
			"com.evrotia.intent.action.ICON_EDIT",
			"com.evrotia.intent.action.SHOW_DIYGESTURE",
			"com.evrotia.intent.action.THEMEMIX",
			"com.evrotia.intent.action.ICONEFFECT",
			"com.evrotia.intent.action.SCREENEFFECT",
			"com.evrotia.intent.action.THUMBEFFECT",
			"com.evrotia.intent.action.SHOW_PREVIEW",
			"com.evrotia.intent.action.SHOW_EXPEND_BAR",
			"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR",
			"com.evrotia.intent.action.SHOW_HIDE_DOCK",
			"com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY",
			"com.evrotia.intent.action.SHOW_PREFERENCES",
			"com.evrotia.intent.action.SHOW_MAIN_SCREEN",
			"com.evrotia.intent.action.SHOW_MAIN_DOCK"
	};

	/**
	 * Has 22 entries, the same count as actionNames.
	 */
	public static final int[] actionIds = { 24, 25, 5, 26, 14, 27, 17, 18, 19, 15, 20, 21, 22, 38, 4, 6, 7, 9,
			16, 13, 2, 23 };

}
