package com.elrilia.nextlauncher.scene.popupmenu;

/**
 * Callbacks for a popup menu opening, starting to dismiss, and choosing an action.
 */
public interface PopupMenuListener {

	void onMenuOpened();

	void onMenuDismissing();

	void onMenuActionSelected(int actionName);
}
