/*
 * Value holder whose four descriptive fields are final; only enabled can change after
 * construction, and AbstractShortcutManager.getDefaultItems skips items where it is false.
 */
package com.elrilia.data;

/**
 * A built-in shortcut of the launcher: its id, the action it runs, the theme icon it shows and the
 * title resource it has.
 */
public class DockItem {

	public final String id;
	public final String action;
	public final String iconName;
	public final int titleResId;

	/**
	 * False for the placeholders that only open an editor and run no action.
	 */
	public boolean enabled = true;

	public DockItem(String id, String action, String iconName, int titleResId) {
		this.id = id;
		this.action = action;
		this.iconName = iconName;
		this.titleResId = titleResId;
	}
}
