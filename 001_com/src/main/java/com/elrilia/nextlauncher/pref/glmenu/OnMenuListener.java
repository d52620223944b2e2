package com.elrilia.nextlauncher.pref.glmenu;

/**
 * Told which item of the GL setting menu was clicked.
 */
public interface OnMenuListener {
	default void onMenuItemClick(int position) {
	}
}
