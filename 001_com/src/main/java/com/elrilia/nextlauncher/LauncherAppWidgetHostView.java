/*
 * An AppWidgetHostView subclass that adds one check: needsReset becomes true once the view has
 * provider info, which setAppWidget supplies.
 */
package com.elrilia.nextlauncher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/**
 * Host view of one system widget on the home screen.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

	public LauncherAppWidgetHostView(Context context) {
		super(context);
	}

	/**
	 * @return true when the widget has a provider whose views may need rebuilding later: the
	 *         activity then schedules its widget reset two minutes after binding.
	 */
	public boolean needsReset() {
		return getAppWidgetInfo() != null;
	}
}
