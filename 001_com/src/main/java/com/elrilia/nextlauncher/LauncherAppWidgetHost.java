/*
 * An AppWidgetHost subclass that creates LauncherAppWidgetHostView views. It remembers the
 * application context of the last host built, so the static deleteAllHosts can work without an
 * instance.
 */
package com.elrilia.nextlauncher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The launcher's host of system widgets; its id must stay fixed, or saved widget ids stop
 * binding to it. Its views are LauncherAppWidgetHostViews.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
	/**
	 * The host id every launcher instance uses (see LauncherSceneActivity.onCreate).
	 */
	public static final int HOST_ID = 1023;
	/**
	 * The application context is held, not the activity, so this static field keeps no activity
	 * alive; it is null until the first host is built, and deleteAllHosts then does nothing.
	 */
	private static Context sLastContext;

	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
		sLastContext = context.getApplicationContext();
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new LauncherAppWidgetHostView(context);
	}

	/**
	 * The launcher goes away: its widgets stop receiving updates.
	 */
	public void cleanup() {
		// Only stopListening is called, so the host's widget ids stay bound.
		stopListening();
	}

	/**
	 * Restoring the default layout drops every widget id bound to the launcher's host.
	 */
	public static void deleteAllHosts() {
		if (sLastContext != null) {
			try {
				// A new host with the fixed id is built only to call deleteHost, which drops every
				// widget id under that host id.
				new AppWidgetHost(sLastContext, HOST_ID).deleteHost();
			} catch (RuntimeException e) {
				// The widget service may be missing (tests, some ROMs): nothing to delete then.
			}
		}
	}
}
