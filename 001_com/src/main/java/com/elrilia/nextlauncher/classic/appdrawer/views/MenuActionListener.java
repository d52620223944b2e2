/*
 * Declares callbacks for when a menu action runs and for when the menu is dismissed.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

public abstract interface MenuActionListener {
	public abstract void onMenuAction();

	public abstract void onMenuDismiss();
}
