/*
 * A singleton cache of source lists keyed by package name and style type, which reload empties.
 * Every access synchronizes on the instance.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The data sources a GO widget style can show, by widget package and style. Where the sources
 * were read from is not in this tree, so none are known and every style shows without a source.
 */
public class GoWidgetDataManager {
	private static GoWidgetDataManager instance;
	private Context context;
	/**
	 * The key is packageName + "_" + styleType; for example, package a.b with style 3 gives
	 * "a.b_3".
	 */
	private HashMap<String, List<GoWidgetSourceInfo>> sources = new HashMap<String, List<GoWidgetSourceInfo>>();

	private GoWidgetDataManager(Context context) {
		this.context = context;
	}

	public static synchronized GoWidgetDataManager getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, because the singleton lives as long as the
			// process.
			instance = new GoWidgetDataManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The sources of the package's style, or null when it has none.
	 */
	public synchronized List<GoWidgetSourceInfo> getSources(String packageName, int styleType) {
		// A null package still forms a key, such as "null_3", so the lookup itself never throws.
		return sources.get(packageName + "_" + styleType);
	}

	/**
	 * Drops what was read, after widget packages change.
	 */
	public synchronized void reload() {
		sources.clear();
	}
}
