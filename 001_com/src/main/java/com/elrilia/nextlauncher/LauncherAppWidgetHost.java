package com.elrilia.nextlauncher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host of system widgets; its id must stay fixed, or saved widget ids stop
 * binding to it.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	/**
	 * The launcher goes away: its widgets stop receiving updates.
	 */
	public void cleanup() {
		stopListening();
	}
}
