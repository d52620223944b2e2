/*
 * A lazily created singleton that rebuilds, on every call, a map from widget id to package name
 * for the repository's GO widgets whose fullScreenType is 1.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The full-screen GO widgets (fullScreenType 1) placed on the screens, by widget id.
 */
public class FullScreenWidgetRegistry {
	private static FullScreenWidgetRegistry instance;

	/**
	 * Synchronized so that two first calls cannot create two instances.
	 */
	public static synchronized FullScreenWidgetRegistry getInstance() {
		if (instance == null) {
			instance = new FullScreenWidgetRegistry();
		}
		return instance;
	}

	/**
	 * Widget id to package name, read from the placed widgets at each call.
	 */
	public HashMap<Integer, String> getWidgets() {
		HashMap<Integer, String> widgets = new HashMap<Integer, String>();
		GoWidgetRepository repository = LauncherApplication.getDataManager().getGoWidgetManager();
		// A missing repository or list gives an empty map, never null.
		ArrayList list = repository != null ? repository.getWidgets() : null;
		if (list != null) {
			// The loop runs over a copy, so changes to the repository's list during iteration
			// cannot disturb it.
			for (Object item : new ArrayList(list)) {
				GoWidgetBaseInfo info = (GoWidgetBaseInfo) item;
				if (info.fullScreenType == 1) {
					// When two widgets share an id, the last one seen keeps its package.
					widgets.put(Integer.valueOf(info.widgetId), info.packageName);
				}
			}
		}
		return widgets;
	}
}
