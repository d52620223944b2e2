/*
 * Collects widget plug-in infos from the launcher's WidgetListManager into a caller's list.
 */
package com.elrilia.nextlauncher.gowidget.loader;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.WidgetListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the next widgets from the launcher's widget list: the installed ones, and with
 * installedOnly false also those not installed yet.
 */
public class GoWidgetListLoader {
	private Context context;

	public GoWidgetListLoader(Context context) {
		this.context = context;
	}

	/**
	 * Adds the widgets to list and returns it; a null list gives a new one.
	 */
	public ArrayList<GoWidgetPluginInfo> load(boolean installedOnly, ArrayList<GoWidgetPluginInfo> list) {
		// A list that is passed in is appended to, not cleared, so calling twice with the same
		// list repeats its entries.
		if (list == null) {
			list = new ArrayList<GoWidgetPluginInfo>();
		}
		WidgetListManager manager = LauncherApplication.getWidgetListManager();
		List installed = manager.getWidgets();
		if (installed != null) {
			// Installed widgets come first, followed by those not yet installed.
			list.addAll(installed);
		}
		if (!installedOnly) {
			List available = manager.getUninstalledNextWidgets();
			if (available != null) {
				list.addAll(available);
			}
		}
		return list;
	}
}
