/*
 * Five constants whose ordinals run from 0 for icon to 4 for foldericon, so reordering them
 * changes the message arguments.
 */
package com.elrilia.nextlauncher.theme.mix;

/**
 * The parts of a theme that can be mixed from different theme packages. The ordinal is passed as
 * the argument of the theme mix messages.
 */
public enum ThemeMixItem {
	icon, preview, dock, folder, foldericon
}
