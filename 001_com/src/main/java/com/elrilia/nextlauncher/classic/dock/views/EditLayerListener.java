/*
 * Two callbacks every implementer provides; showBackButton receives an id together with the name
 * string to show.
 */
package com.elrilia.nextlauncher.classic.dock.views;

/**
 * Told by the dock's edit layer when it goes into or out of a sub page, so the dock can show the
 * back button with the page's title, or fade its edit tabs.
 */
public interface EditLayerListener {
	void fadeEditTabs(boolean fadeOut);

	void showBackButton(int id, String name);
}
