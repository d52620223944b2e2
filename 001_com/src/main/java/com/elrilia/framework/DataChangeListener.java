/*
 * Declares the callbacks by which the data models report to the launcher. They cover the progress
 * of a bind (start, empty, finished, load finished), items loaded, added, replaced, changed,
 * updated or removed, the drawer, dock, wallpaper and theme binds, and colour or kind changes.
 * getStatus, isAllAppsVisible and getCurrentScreen let a model ask about the launcher's state
 * before it binds.
 */
package com.elrilia.framework;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher's side of the data models: told what was loaded, bound, added, changed or removed.
 * The models hold it by weak reference and call it on the main thread.
 */
public interface DataChangeListener {

	/**
	 * @return greater than 0 while the launcher cannot take a bind
	 */
	int getStatus();

	boolean isAllAppsVisible();

	/**
	 * @return the screen whose items the workspace loader binds first
	 */
	int getCurrentScreen();

	/**
	 * Adds one loaded workspace item (shortcut, folder or widget) to its screen.
	 */
	void bindItem(com.elrilia.data.ItemInfo item);

	void onBindStart();

	void onBindEmpty();

	void onScreensLoaded(ArrayList screens);

	void onBindFinished();

	void onLoadFinished();

	void bindAllApps(boolean reload);

	void bindAppsAdded(ArrayList items, boolean added, boolean reload, boolean clearFirst);

	void bindWallpapersChanged(ArrayList installed, ArrayList updated, int mode);

	void bindThemesChanged(ArrayList removed, int mode, boolean full);

	void bindDockItems(ArrayList items);

	void addItems(ArrayList items, boolean animate, boolean fromLoader);

	void replaceItems(ArrayList items, boolean animate, boolean fromLoader);

	void onItemsLoaded(ArrayList items);

	void onItemsBound(ArrayList items, boolean flag);

	void onItemsAdded(ArrayList items, int mode);

	void onItemsChanged(ArrayList items, int mode);

	void onItemsUpdated(ArrayList items);

	/**
	 * Removed items arrive as strings, while every other item callback takes a list of objects.
	 */
	void onItemsRemoved(String[] items, int mode);

	void onShortcutsMissing(ArrayList shortcuts);

	void onDataChanged(boolean full);

	void onColorsChanged(HashMap colors);

	void onKindChanged(int kind);
}
