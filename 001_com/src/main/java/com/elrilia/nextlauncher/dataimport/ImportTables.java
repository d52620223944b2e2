/*
 * Names the tables to copy as sixteen fixed strings, in an array whose reference is final but
 * whose entries can still be changed.
 */
package com.elrilia.nextlauncher.dataimport;

/**
 * The tables of the launcher's settings provider that are copied from the trial version.
 */
class ImportTables {
	static final String[] tableNames = {"screen", "workspace", "appdrawer", "dock", "folder",
			"applock", "apphide", "recentapp", "gowidget", "SettingScreen", "SettingAdvanced",
			"SettingApp", "SettingGesture", "SettingIndividualTable", "preview_color",
			"diygesture"};
}
