/*
 * Callback with one method; implementers receive the index of the chosen page.
 */
package com.elrilia.nextlauncher.pref.glmenu;

/**
 * Told which item (page) of the GL setting menu was picked.
 */
public interface OnMenuListener {
	void onPageSelected(int page);
}
