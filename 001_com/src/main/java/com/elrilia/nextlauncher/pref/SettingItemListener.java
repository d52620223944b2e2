/*
 * Receives a setting item view and its new value, and returns a boolean.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;

public interface SettingItemListener {

	boolean handleSettingChange(DeskSettingItemBaseView view, Object value);
}
