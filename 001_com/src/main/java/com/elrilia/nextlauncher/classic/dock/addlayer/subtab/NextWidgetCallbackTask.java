/*
 * Runnable that, when run, asks the widget layout's edit layer to show the detail for the plugin
 * info captured at construction.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;

class NextWidgetCallbackTask implements Runnable {
	final NextWidgetLayout widgetLayout;
	final GoWidgetPluginInfo widgetInfo;

	NextWidgetCallbackTask(NextWidgetLayout layout, GoWidgetPluginInfo info) {
		widgetLayout = layout;
		widgetInfo = info;
	}

	@Override
	public void run() {
		widgetLayout.editLayer.showWidgetDetail(widgetInfo);
	}
}
