/*
 * A PreviewCallback that captures the widget info, widget id, bind flag and target screen when it
 * is built and passes them unchanged to placeAppWidget when onFinished is called. Nothing is
 * placed if the callback never fires.
 */
package com.elrilia.nextlauncher;

import android.appwidget.AppWidgetProviderInfo;

import com.elrilia.nextlauncher.scene.preview.PreviewCallback;

/**
 * Places a system widget on its screen once the preview has added that screen.
 */
class PlaceAppWidgetTask implements PreviewCallback {
	final LauncherSceneActivity activity;
	final AppWidgetProviderInfo widgetInfo;
	final int appWidgetId;
	final boolean bindFlag;
	final int screen;

	PlaceAppWidgetTask(LauncherSceneActivity activity, AppWidgetProviderInfo widgetInfo, int appWidgetId,
			boolean bindFlag, int screen) {
		this.activity = activity;
		this.widgetInfo = widgetInfo;
		this.appWidgetId = appWidgetId;
		this.bindFlag = bindFlag;
		this.screen = screen;
	}

	@Override
	public void onFinished() {
		activity.placeAppWidget(widgetInfo, appWidgetId, bindFlag, screen);
	}
}
